package com.brisarel;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * The Curse Ring as a curio item.
 *
 * <p>Right-click offers the item required by the first curse whose trial is
 * complete ({@link CurseRingTrial}); the offering is consumed and that curse
 * is reversed into a blessing. The ring glints once every curse is reversed.
 */
public class CurseRingItem extends Item implements ICurioItem {

    public CurseRingItem() {
        // Each ring keeps its reversal and trial state in its own NBT, so it stacks to one.
        super(new Properties().m_41487_(1).m_41497_(Rarity.RARE).m_41486_());
    }

    // ICurioItem
    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Whether the ring may come off is decided by EndgameCurioGuard, not by the ring's own
        // state.
        return EndgameCurioGuard.mayUnequip();
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
    }

    // Right-click — offer for the first ready curse
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the server acts. The client returns pass, so the offering is consumed and the curse
        // reversed once, on the server.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }

        // Find the first not-yet-reversed curse whose trial is already complete.
        CurseRing.Curse next = CurseRingTrial.firstReady(stack);
        if (next == null) {
            // The true flag shows this on the action bar rather than in chat.
            player.m_5661_(Component.m_237115_("message.eternity.curse_ring.nothing_ready")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
            return InteractionResultHolder.m_19090_(stack);
        }

        ItemStack offering = CurseRingTrial.offeringFor(next);
        // Pre-check so the player is told what to bring. offer() repeats its own count and may
        // still return null, in which case nothing is announced.
        if (!player.m_150109_().m_36063_(offering)) {
            // Arguments are the required count, the item name and this curse's trial progress
            // text.
            player.m_5661_(Component.m_237110_("message.eternity.curse_ring.need_offering",
                    offering.m_41613_(), offering.m_41786_(),
                    Component.m_237115_(CurseRingTrial.progressKey(next))).m_130940_(ChatFormatting.RED), false);
            return InteractionResultHolder.m_19090_(stack);
        }

        CurseRing.Curse done = CurseRingTrial.offer(player, stack);
        if (done != null) {
            player.m_5661_(Component.m_237110_("message.eternity.curse_ring.reversed",
                    Component.m_237115_(done.blessingKey())).m_130940_(ChatFormatting.GOLD), false);
            if (level instanceof ServerLevel sl) {
                // 24 particles centred one block above the player's feet, spread 0.5 on each axis,
                // speed 0.4.
                sl.m_8767_(ParticleTypes.f_123767_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                        24, 0.5, 0.5, 0.5, 0.4);
            }
        }
        // Every path returns pass, whether or not a curse was reversed.
        return InteractionResultHolder.m_19090_(stack);
    }

    // Hover text — curse list, plus trial details while shift is held.
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Shift state is only read on the client.
        boolean expanded = false;
        // Shift is read only on the physical client, so a dedicated server never touches the
        // screen class here.
        if (FMLEnvironment.dist.isClient()) {
            expanded = Screen.m_96638_();
        }
        tooltip.addAll(CurseRing.tooltip(stack));
        // Once every curse is reversed, the trial details, warning and shift hint give way to a
        // single completion line.
        if (!CurseRing.isComplete(stack)) {
            CurseRingTrial.appendTooltip(stack, tooltip, expanded);
            tooltip.add(CurseRing.warning(stack));
            if (!expanded) {
                tooltip.add(Component.m_237115_("tooltip.eternity.curse_ring.shift_hint")
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            }
        } else {
            tooltip.add(Component.m_237115_("tooltip.eternity.curse_ring.complete")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        }
    }

    // The ring glints once every curse has been reversed.
    @Override
    public boolean m_5812_(ItemStack stack) {
        return CurseRing.isComplete(stack);
    }
}
