package com.brisarel;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * The Eternal Gun Soul (only registered with TACZ): finds the soul its wearer has on, and shows
 * the soul's counters in its tooltip. Its combat effects live in TaczCompat.
 */
public final class GunSoulEvents {

    private GunSoulEvents() {}

    /**
     * The soul the player wears: its dedicated Curios slot first, then any curio slot or the
     * inventory; the empty stack when there is none or the item is not registered.
     */
    public static ItemStack wornSoul(ServerPlayer player) {
        RegistryObject<Item> soul = ModItems.ETERNAL_GUN_SOUL;
        if (player == null || soul == null || !soul.isPresent()) {
            return ItemStack.f_41583_;
        }
        ItemStack dedicated = CurioCompat.findWornGunSoul(player);
        if (!dedicated.m_41619_() && dedicated.m_150930_(soul.get())) {
            return dedicated;
        }
        ItemStack any = CurioCompat.findCurioStack(player, soul.get());
        return any == null ? ItemStack.f_41583_ : any;
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        EventListenerGuard.run("GunSoulEvents.onTooltip", () -> {
            RegistryObject<Item> soul = ModItems.ETERNAL_GUN_SOUL;
            ItemStack stack = event.getItemStack();
            if (soul == null || !soul.isPresent() || stack == null || !stack.m_150930_(soul.get())) return;
            List<Component> lines = event.getToolTip();
            lines.add(Component.m_237110_("tooltip.eternity.gun_soul.kills", GunSoulData.kills(stack))
                    .m_130940_(ChatFormatting.GOLD));
            lines.add(Component.m_237110_("tooltip.eternity.gun_soul.shots", GunSoulData.shots(stack))
                    .m_130940_(ChatFormatting.GRAY));
            lines.add(Component.m_237110_("tooltip.eternity.gun_soul.multiplier",
                    String.format(java.util.Locale.ROOT, "%.2f", GunSoulData.damageMultiplier(stack)))
                    .m_130940_(ChatFormatting.RED));
        });
    }
}
