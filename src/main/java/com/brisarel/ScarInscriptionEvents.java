/*
 * Applies the four inscription abilities through Forge events, each gated by
 * ScarInscription.active. RUPTURE, REPRIEVE and STARSTRIDE share a cooldown compound in the
 * player's persistent data. ready compares the stored end tick with overworld game time, and
 * trigger writes a new end tick, shows an action-bar message and spawns particles. PHASE has no
 * cooldown and instead cancels a share of incoming attacks. The clone handler carries the cooldown
 * compound over to the new player entity.
 */
package com.brisarel;

import com.brisarel.ScarInscription.Ability;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-side effects of the four inscription abilities. */
@Mod.EventBusSubscriber(modid = "eternity")
public final class ScarInscriptionEvents {

    /**
     * Persistent-data key of a compound mapping each ability id to the game tick at which it is
     * ready again.
     */
    private static final String COOLDOWNS = "EternityInscriptionCooldowns";
    /**
     * Chance that an incoming attack on a PHASE wearer is canceled; each attack is rolled
     * separately.
     */
    private static final float PHASE_DODGE_CHANCE = 0.70F;

    private static long now(ServerPlayer player) {
        // Overworld game time, so cooldowns run on one clock in every dimension.
        return player.m_20194_().m_129783_().m_46467_();
    }

    private static boolean ready(ServerPlayer player, Ability ability) {
        // Ready once the stored end tick is at or before the current overworld tick.
        return player.getPersistentData().m_128469_(COOLDOWNS).m_128454_(ability.id) <= now(player);
    }

    private static void trigger(ServerPlayer player, Ability ability, int seconds) {
        CompoundTag data = player.getPersistentData().m_128469_(COOLDOWNS);
        // Seconds become ticks at 20 per second in long arithmetic, e.g. 8 s triggered at tick
        // 1000 stores 1160.
        data.m_128356_(ability.id, now(player) + seconds * 20L);
        // Stores the updated compound back under the key so the new end tick is kept.
        player.getPersistentData().m_128365_(COOLDOWNS, data);
        player.m_5661_(Component.m_237110_("inscription.eternity.trigger", ability.title(), seconds), true);
        player.m_284548_().m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                24, 0.5, 0.6, 0.5, 0.12);
    }

    /**
     * LOWEST priority lets the bonus apply to the amount left after other hurt handlers, and the
     * canceled check skips hits they already stopped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void attack(LivingHurtEvent event) {
        // Only a player attacker hitting some other entity for positive damage qualifies.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || event.getEntity() == player
                || event.getAmount() <= 0 || event.isCanceled()) return;
        Ability ability = Ability.RUPTURE;
        // The cooldown check runs before the equipment scan in active.
        if (ready(player, ability) && ScarInscription.active(player, ability)) {
            // Adds a flat 12 damage, applies two effects for 60 and 100 ticks, and starts an 8
            // second cooldown.
            event.setAmount(event.getAmount() + 12.0F);
            event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 3));
            event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0));
            trigger(player, ability, 8);
        }
    }

    @SubscribeEvent
    public static void tick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        // Runs only at the end of the tick, for a live server player passing the m_5833_ check,
        // and only on every tenth tick, i.e. twice per second.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || !player.m_6084_() || player.m_5833_() || player.f_19797_ % 10 != 0) return;

        Ability reprieve = Ability.REPRIEVE;
        // Triggers at or below 30% of max health, e.g. 6 of 20; it then heals 8, clears effects
        // and starts a 60 second cooldown.
        if (player.m_21223_() <= player.m_21233_() * 0.30F && ready(player, reprieve)
                && ScarInscription.active(player, reprieve)) {
            player.m_5634_(8.0F);
            // Loops over a copy because effects are removed from the player during the loop; only
            // effects whose m_19486_ check is false are removed.
            for (MobEffectInstance effect : List.copyOf(player.m_21220_())) {
                if (!effect.m_19544_().m_19486_()) player.m_21195_(effect.m_19544_());
            }
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 1));
            trigger(player, reprieve, 60);
        }

        Ability stride = Ability.STARSTRIDE;
        // Needs the m_20142_ state; grants two effects for 120 ticks and starts a 15 second
        // cooldown.
        if (player.m_20142_() && ready(player, stride) && ScarInscription.active(player, stride)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 2));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 120, 0));
            trigger(player, stride, 15);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        // HIGHEST priority cancels before other attack handlers run; skipped when the level flag
        // f_46443_ is set.
        if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ScarInscription.active(player, Ability.PHASE)) return;
        // A random float below 0.70 cancels the attack, so about 70% of attacks are dodged.
        if (player.m_217043_().m_188501_() < PHASE_DODGE_CHANCE) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        CompoundTag original = event.getOriginal().getPersistentData();
        // Copied only when the old entity had cooldowns, so no empty entry is created.
        if (original.m_128441_(COOLDOWNS)) {
            event.getEntity().getPersistentData()
                    .m_128365_(COOLDOWNS, original.m_128469_(COOLDOWNS).m_6426_());
        }
    }

    private ScarInscriptionEvents() {
    }
}
