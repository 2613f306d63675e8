// Stand-in for DamageTypes (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.damagesource;

public class DamageTypes {
}
