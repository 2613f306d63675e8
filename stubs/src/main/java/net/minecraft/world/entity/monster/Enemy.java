// Stand-in for Enemy (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
