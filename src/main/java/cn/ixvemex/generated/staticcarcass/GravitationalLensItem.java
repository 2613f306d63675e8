/*
 * Summons the UnnamableEntity boss when the lens is used on a block, but only for a server player
 * who holds the black sun kill advancement. On the server the method builds the boss next to the
 * clicked face and refuses the spot if the level's checks on the boss's box fail or another
 * UnnamableEntity lies within 40 blocks. Only once the level accepts the entity does it attach
 * UnnamableGuard, grant the beheld advancement, set a cooldown on the item and show the reveal
 * message.
 */
package cn.ixvemex.generated.staticcarcass;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class GravitationalLensItem extends Item {
    private static final ResourceLocation BLACK_SUN_KILL =
        ResourceLocation.fromNamespaceAndPath("eternity", "boss/black_sun_kill");

    public GravitationalLensItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    /**
     * Grants the done criterion of the named eternity advancement; a missing advancement is
     * skipped and any Throwable is swallowed, so a failed award never undoes the summon.
     */
    private static void award(ServerPlayer player, String advancement) {
        try {
            Advancement adv = player.m_20194_().m_129889_()
                .m_136041_(ResourceLocation.fromNamespaceAndPath("eternity", advancement));
            if (adv != null) player.m_8960_().m_135988_(adv, "done");
        } catch (Throwable ignored) {
        }
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // When f_46443_ is set the method returns SUCCESS before any check, since seenBlackSunFall
        // can only pass for a ServerPlayer.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        Player player = context.m_43723_();
        if (player == null) return InteractionResult.PASS;
        // Only a player who has witnessed the black sun fall can use the lens.
        if (!seenBlackSunFall(player)) {
            player.m_5661_(Component.m_237115_("message.eternity.lens_blind")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
            return InteractionResult.FAIL;
        }
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        UnnamableEntity boss = GeneratedMod.UNNAMABLE.get().m_20615_(level);
        if (boss == null) return InteractionResult.FAIL;
        // Centers the boss on the block horizontally and raises it 0.8 above the block's floor.
        boss.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5, 0, 0);
        if (!level.m_6857_().m_61935_(boss.m_20191_()) || !level.m_45786_(boss)
            || !level.m_45976_(UnnamableEntity.class, boss.m_20191_().m_82400_(40.0)).isEmpty()) {
            player.m_5661_(Component.m_237115_("message.eternity.need_space"), true);
            // The built entity was never added to the level, and is discarded before the refusal
            // returns.
            boss.m_146870_();
            return InteractionResult.FAIL;
        }
        // If the level does not accept the entity, the use fails with no guard, advancement or
        // cooldown.
        if (level.m_7967_(boss)) {
            UnnamableGuard.attach(boss);
            if (player instanceof ServerPlayer sp) {
                award(sp, "beheld");
            }
            player.m_36335_().m_41524_(this, 60);
            player.m_5661_(Component.m_237115_("message.eternity.lens_reveal")
                .m_130940_(ChatFormatting.DARK_PURPLE), false);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.FAIL;
    }

    /** True only for a server player who has completed the black sun kill advancement. */
    private static boolean seenBlackSunFall(Player player) {
        if (player instanceof ServerPlayer sp) {
            Advancement adv =
                sp.f_8924_.m_129889_().m_136041_(BLACK_SUN_KILL);
            // A missing advancement counts as not seen.
            return adv != null && sp.m_8960_().m_135996_(adv).m_8193_();
        }
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.eternity.gravitational_lens").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.eternity.gravitational_lens.hint").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
