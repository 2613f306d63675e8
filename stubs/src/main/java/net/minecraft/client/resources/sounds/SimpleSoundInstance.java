// Stand-in for Minecraft's SimpleSoundInstance (not the real game): a plain sound with volume and pitch, e.g. a UI sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float volume;
    private final float pitch;

    public SimpleSoundInstance(SoundEvent sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** A non-positional UI sound (the game's forUI: pitch, then volume). */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) { // forUI
        return new SimpleSoundInstance(sound, volume, pitch);
    }

    @Override
    public String toString() { return "SimpleSoundInstance[" + sound + ", volume=" + volume + ", pitch=" + pitch + "]"; }
}
