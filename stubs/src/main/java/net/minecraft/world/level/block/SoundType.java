// Stand-in for Minecraft's SoundType (not the real game): a block's sound set, kept as its volume and pitch (no sound is played).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType(1.0F, 1.0F); // STONE
    public static final SoundType f_154677_ = new SoundType(1.0F, 1.0F); // DEEPSLATE

    private final float volume;
    private final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }
}
