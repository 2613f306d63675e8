// Stand-in for Minecraft's Enemy (not the real game): marks an entity as hostile.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
