// Stand-in for HumanoidModel (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.model;

public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends EntityModel<T> {
}
