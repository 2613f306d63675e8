// Stand-in for SlotContext (not the real thing): skeleton; members are added as the mod uses them.
package top.theillusivec4.curios.api;

public record SlotContext(String identifier, net.minecraft.world.entity.LivingEntity entity, int index, boolean cosmetic, boolean visible) {}
