/*
 * Handles use of the summoning item. After checking the config flag and looking for any
 * QuetzalEntity nearby, it either hands off to TrueQuetzalSummoning for an eligible player or
 * spawns a regular QUETZAL near the player with sound and particles. One item is used up only
 * after that spawn succeeds, and every refusal returns m_19100_ without shrinking the stack here.
 */
package cn.ixvemex.generated.mod4a201094;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class AstralSigilItem extends Item {
    public AstralSigilItem() { super(new Item.Properties().m_41487_(1).m_41486_()); }

    @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.eternity.astral_sigil.shadow").m_130940_(ChatFormatting.DARK_PURPLE));
    }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Nothing below runs where level.f_46443_ is true, so messages, spawning and item use all
        // happen on the other side.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        if (!ModConfig.SUMMON_ENABLED.get()) {
            player.m_5661_(Component.m_237115_("message.eternity.summoning_disabled"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // Both QUETZAL and TRUE_QUETZAL construct QuetzalEntity, so either one inside the box
        // widened by 96 blocks a new summon.
        if (level instanceof ServerLevel server && !server.m_45976_(QuetzalEntity.class, player.m_20191_().m_82400_(96.0)).isEmpty()) {
            player.m_5661_(Component.m_237115_("message.eternity.already_present"), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // For an eligible player the result rests wholly on summon, and this branch never reaches
        // the regular spawn or the stack shrink below.
        if (player instanceof ServerPlayer serverPlayer && TrueQuetzalSummoning.eligible(serverPlayer))
            return TrueQuetzalSummoning.summon(serverPlayer, stack) ? InteractionResultHolder.m_19096_(stack) : InteractionResultHolder.m_19100_(stack);

        QuetzalEntity quetzal = GeneratedMod.QUETZAL.get().m_20615_(level);
        if (quetzal == null) return InteractionResultHolder.m_19100_(stack);
        BlockPos spawnPos = player.m_20183_().m_6630_(2);
        // Adding 0.5 to x and z puts the entity at the centre of the spawn block, facing the
        // player's m_146908_ value.
        quetzal.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, player.m_146908_(), 0.0F);
        quetzal.setSummoner(player.m_20148_());
        // A failed add returns before the sound, particles and item use, so nothing is spent.
        if (!level.m_7967_(quetzal)) return InteractionResultHolder.m_19100_(stack);
        level.m_5594_(null, spawnPos, SoundEvents.f_11860_, SoundSource.HOSTILE, 1.2F, 0.75F);
        if (level instanceof ServerLevel server)
            server.m_8767_(ParticleTypes.f_123760_, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 1, spawnPos.m_123343_() + 0.5, 100, 1.5, 1.5, 1.5, 0.2);
        // Skipped when the player's m_150110_().f_35937_ flag is set.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }
}
