// Stand-in for SoundEvents (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.sounds;

public class SoundEvents {
}
