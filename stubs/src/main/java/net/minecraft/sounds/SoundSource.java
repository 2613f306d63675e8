// Stand-in for SoundSource (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE 
}
