// Stand-in for WitherBoss (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.boss.wither;

public class WitherBoss extends net.minecraft.world.entity.monster.Monster {
}
