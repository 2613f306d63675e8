// Stand-in for Shulker (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.monster;

public class Shulker extends net.minecraft.world.entity.Mob implements Enemy {
}
