package com.brisarel;

import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * 永恒书 / 不朽书在铁砧上的用法：书上的终局附魔（永恒，或护甲上的不朽）印到左边的物品上，
 * 书里作为底料的「绑定诅咒」不会跟着过去。左边已经有这些附魔、什么都印不上时，铁砧不给结果。
 */
public final class EternityAnvilHandler {

    /** 经验等级花费。 */
    public static final int LEVEL_COST = 30;

    private EternityAnvilHandler() {}

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        EventListenerGuard.run("EternityAnvilHandler.onAnvilUpdate", () -> onAnvilUpdateInner(event));
    }

    private static void onAnvilUpdateInner(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        // A book on the left is left to the vanilla book-to-book merge.
        if (left.m_41619_() || !right.m_150930_(Items.f_42690_) || left.m_150930_(Items.f_42690_)) return;
        Map<Enchantment, Integer> book = EnchantmentHelper.m_44831_(right);
        Enchantment eternity = present(ModEnchantments.ETERNITY);
        Enchantment immortality = present(ModEnchantments.IMMORTALITY);
        // A registry entry that is not present reads as null here, so that enchantment counts as
        // absent from the book.
        boolean hasEternity = eternity != null && book.containsKey(eternity);
        boolean hasImmortality = immortality != null && book.containsKey(immortality);
        if (!hasEternity && !hasImmortality) return;

        // The result is a copy, so the left input stays unchanged until the player takes the
        // output.
        ItemStack result = left.m_41777_();
        Map<Enchantment, Integer> onItem = EnchantmentHelper.m_44831_(result);
        boolean applied = false;
        // The book's own level is ignored: the item always gets level 1.
        if (hasEternity && !onItem.containsKey(eternity) && eternity.m_6081_(result)) {
            onItem.put(eternity, 1);
            applied = true;
        }
        if (hasImmortality && !onItem.containsKey(immortality) && immortality.m_6081_(result)) {
            onItem.put(immortality, 1);
            applied = true;
        }
        if (!applied) {
            // Nothing to add: no result, rather than the vanilla merge that would carry the curse over.
            event.setCanceled(true);
            return;
        }
        // The item's map is written back with only the new entries added, so the book's other
        // enchantments never reach the result.
        EnchantmentHelper.m_44865_(onItem, result);
        event.setOutput(result);
        event.setCost(LEVEL_COST);
        // One book is used up per craft.
        event.setMaterialCost(1);
    }

    private static Enchantment present(RegistryObject<Enchantment> ro) {
        return ro != null && ro.isPresent() ? ro.get() : null;
    }
}
