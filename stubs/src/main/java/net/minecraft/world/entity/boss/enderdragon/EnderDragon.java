// Stand-in for EnderDragon (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.boss.enderdragon;

public class EnderDragon extends net.minecraft.world.entity.Mob implements net.minecraft.world.entity.monster.Enemy {
}
