// Stand-in for PlayerModel (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.model;

public class PlayerModel<T extends net.minecraft.world.entity.LivingEntity> extends HumanoidModel<T> {
}
