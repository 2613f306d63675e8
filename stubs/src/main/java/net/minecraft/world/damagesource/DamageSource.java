// Stand-in for DamageSource (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.damagesource;

public class DamageSource {
}
