// Stand-in for ArmorStand (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.decoration;

public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
}
