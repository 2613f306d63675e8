// Stand-in for Forge's IClientItemExtensions (not the real Forge): an item's client hooks (arm pose, custom renderer); the defaults change nothing.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The extensions an item set up in initializeClient (asked once per item), or the defaults. */
    static IClientItemExtensions of(ItemStack stack) { return of(stack.m_41720_()); }

    static IClientItemExtensions of(Item item) {
        return Cache.BY_ITEM.computeIfAbsent(item, i -> {
            IClientItemExtensions[] found = {DEFAULT};
            i.initializeClient(e -> found[0] = e);
            return found[0];
        });
    }

    /** A custom arm pose while the entity holds the stack, or null for the usual one. */
    default HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) { return null; }

    /** The renderer for items whose model says it uses a custom renderer. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return Minecraft.m_91087_().m_91291_().getBlockEntityRenderer(); }

    final class Cache {
        private static final Map<Item, IClientItemExtensions> BY_ITEM = new ConcurrentHashMap<>();

        private Cache() {}
    }
}
