/*
 * Forge event handlers: healing is cancelled for entities that have GeneratedMod.WITHERED_BLOOD,
 * and LifeScarAccess.restore is re-applied when a player joins a server-side level, after a clone,
 * and every 20 ticks at the end of a server player tick.
 */
package cn.ixvemex.generated.bossawakeningbd19;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity")
public final class CombatEvents {
    private CombatEvents() {}
    @SubscribeEvent public static void heal(LivingHealEvent event) { if (event.getEntity().m_21023_(GeneratedMod.WITHERED_BLOOD.get())) event.setCanceled(true); }
    @SubscribeEvent public static void join(EntityJoinLevelEvent event) { if (!event.getLevel().f_46443_ && event.getEntity() instanceof Player player) LifeScarAccess.restore(player); }
    /**
     * When the "eternity" mod is loaded, this handler does nothing; otherwise, from the old
     * PlayerPersisted compound only EternityLifeScar is carried into the new player's compound
     * before restore runs.
     */
    @SubscribeEvent public static void clonePlayer(PlayerEvent.Clone event) { if (ModList.get().isLoaded("eternity")) return; CompoundTag old = event.getOriginal().getPersistentData(); if (old.m_128441_("PlayerPersisted")) { CompoundTag fresh = event.getEntity().getPersistentData().m_128469_("PlayerPersisted"); CompoundTag previous = old.m_128469_("PlayerPersisted"); if (previous.m_128441_("EternityLifeScar")) fresh.m_128347_("EternityLifeScar", previous.m_128459_("EternityLifeScar")); event.getEntity().getPersistentData().m_128365_("PlayerPersisted", fresh); } LifeScarAccess.restore(event.getEntity()); }
    /**
     * Runs once per 20 ticks, in the END phase and on the server only.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) { if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_ && event.player.f_19797_ % 20 == 0) LifeScarAccess.restore(event.player); }
}
