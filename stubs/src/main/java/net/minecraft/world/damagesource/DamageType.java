// Stand-in for DamageType (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_, float f_268485_) {}
