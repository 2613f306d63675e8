// Stand-in for Player (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.player;

public abstract class Player extends net.minecraft.world.entity.LivingEntity {
}
