// Stand-in for WitherBossModel (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.model;

public class WitherBossModel<T extends net.minecraft.world.entity.boss.wither.WitherBoss> extends EntityModel<T> {
}
