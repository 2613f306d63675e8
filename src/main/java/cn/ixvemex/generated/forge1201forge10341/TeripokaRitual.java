/*
 * Turns a thrown cooled_law_core into the Teripoka sword, but only for a server player in the
 * eternity:lost_sea dimension while CrimsonMoon.active reports true for that level. Without the
 * moon, the player gets only a grey hint message and the toss proceeds normally. On success the
 * toss is cancelled and one core is taken. The sword then goes into the inventory, or through
 * m_36176_ if adding fails, and a message, sound and particle burst mark the exchange.
 */
package cn.ixvemex.generated.forge1201forge10341;

import cn.ixvemex.generated.modd7d28d98.CrimsonMoon;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-authoritative sacrifice: a player must throw one cooled Law Core while
 * the Lost Sea's Crimson Moon is active. No block scanning or slow polling.
 */
@Mod.EventBusSubscriber(modid = "eternity")
public final class TeripokaRitual {
    private static final ResourceLocation LOST_SEA =
            new ResourceLocation("eternity", "lost_sea");
    private static final ResourceLocation OFFERING =
            new ResourceLocation("eternity", "cooled_law_core");

    private TeripokaRitual() {
    }

    @SubscribeEvent
    public static void onToss(ItemTossEvent event) {
        ItemStack dropped = event.getEntity().m_32055_();
        // Empty stacks and any item other than the registered offering leave the toss alone. This
        // check runs before the player and dimension checks.
        if (dropped.m_41619_() || !dropped.m_150930_(ForgeRegistries.ITEMS.getValue(OFFERING))) return;
        // Only server players count, and only in the dimension whose id equals LOST_SEA.
        if (!(event.getPlayer() instanceof ServerPlayer player)
                || !(player.m_9236_() instanceof ServerLevel level)
                || !level.m_46472_().m_135782_().equals(LOST_SEA)) return;
        if (!CrimsonMoon.active(level)) {
            player.m_5661_(Component.m_237115_("message.teripoka.ritual.need_moon")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        // Cancelling stops the normal toss, and the core is then consumed here, one per throw.
        event.setCanceled(true);
        dropped.m_41774_(1);
        // When that was the last core, the emptied stack is passed to the inventory's m_36057_.
        if (dropped.m_41619_()) player.m_150109_().m_36057_(dropped);
        ItemStack reward = new ItemStack(GeneratedMod.TERIPOKA.get());
        if (!player.m_150109_().m_36054_(reward)) player.m_36176_(reward, false);
        player.m_5661_(Component.m_237115_("message.teripoka.ritual")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12313_, SoundSource.PLAYERS, 1.4F, 0.7F);
        // 40 particles appear one block above the player's position, with spread 0.6, 0.8, 0.6 and
        // speed 0.03.
        level.m_8767_(ParticleTypes.f_123746_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 0.6, 0.8, 0.6, 0.03);
    }
}
