// Stand-in for Minecraft's BowItem (not the real game): drawn while used, released with Forge's ArrowLooseEvent; the stand-in game has no arrow entity, so a loosed arrow is only spent.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    /** getPowerForTime: draw strength 0..1 after the given ticks (full at 20). */
    public static float m_40661_(int charge) {
        float f = charge / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    /** use: starts drawing when the player has ammunition or builds instantly. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!player.m_150110_().f_35937_ && player.m_6298_(stack).m_41619_()) return InteractionResultHolder.m_19100_(stack);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /** releaseUsing: posts ArrowLooseEvent; uncancelled, a draw of at least 0.1 spends one arrow and wears the bow. */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int remainingTicks) {
        if (!(user instanceof Player player)) return;
        ItemStack ammo = player.m_6298_(stack);
        boolean creative = player.m_150110_().f_35937_;
        ArrowLooseEvent event = new ArrowLooseEvent(player, stack, level, m_8105_(stack) - remainingTicks, !ammo.m_41619_() || creative);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        if (ammo.m_41619_() && !creative) return;
        if (m_40661_(event.getCharge()) < 0.1F || level.f_46443_) return;
        stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
        if (!creative && !ammo.m_41619_()) ammo.m_41774_(1);
    }

    @Override
    public int m_8105_(ItemStack stack) { return 72000; } // getUseDuration

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; } // getUseAnimation

    @Override
    public int m_6473_() { return 1; } // getEnchantmentValue
}
