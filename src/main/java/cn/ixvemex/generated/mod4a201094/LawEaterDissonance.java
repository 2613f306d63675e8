/*
 * Keeps per-boss Dissonance stacks on living entities in persistent data under one key, with one
 * sub-tag per boss UUID string holding Stacks, QuietTicks, Cast and TrueForm. Skill hits from a
 * QuetzalEntity add stacks through LawEaterDissonanceRules, and a server-side tick listener lets
 * stacks decay while that boss is not engaged with the victim, dropping entries that become
 * invalid. After each change, syncEffect mirrors the highest stack count across all bosses into
 * the Dissonance effect, and clear removes both data and effect together so the two stay in step.
 * multiplier reads one boss's stacks for damage scaling.
 */
package cn.ixvemex.generated.mod4a201094;

import java.util.HashSet;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LawEaterDissonance {
	public static final class Effect extends MobEffect {
		public Effect() { super(MobEffectCategory.HARMFUL, 0xB38CFF); }
	}
	/**
	 * Returns 1 when the Dissonance check fails, so stale stored data cannot scale damage;
	 * otherwise only the stacks held for this specific boss count.
	 */
	public static float multiplier(LivingEntity victim, UUID bossId) {
		if (!victim.m_21023_(GeneratedMod.DISSONANCE.get())) return 1F;
		CompoundTag all = victim.getPersistentData().m_128469_(DATA);
		CompoundTag one = all.m_128469_(bossId.toString());
		return LawEaterDissonanceRules.damageMultiplier(one.m_128451_("Stacks"), ModConfig.DISSONANCE_PER_STACK.get());
	}
	public static void onSkillHit(LivingEntity victim, QuetzalEntity boss, UUID castId) {
		if (victim.m_9236_().f_46443_ || !victim.m_6084_() || victim == boss || victim instanceof Player p && (p.m_7500_() || p.m_5833_())) return;
		CompoundTag persistent = victim.getPersistentData();
		// A fresh tag is used when the Dissonance check fails, so leftover entries from an earlier
		// state are discarded rather than built upon.
		CompoundTag all = victim.m_21023_(GeneratedMod.DISSONANCE.get()) ? persistent.m_128469_(DATA) : new CompoundTag();
		String key = boss.m_20148_().toString();
		CompoundTag one = all.m_128469_(key);
		// True when no cast id is stored yet or the stored one differs from this hit's cast;
		// afterHit receives this flag.
		boolean different = !one.m_128403_("Cast") || !castId.equals(one.m_128342_("Cast"));
		one.m_128405_("Stacks", LawEaterDissonanceRules.afterHit(one.m_128451_("Stacks"), different));
		// Any hit resets the quiet counter, so decay restarts from zero.
		one.m_128405_("QuietTicks", 0);
		one.m_128362_("Cast", castId);
		one.m_128379_("TrueForm", boss.isTrueForm());
		all.m_128365_(key, one);
		persistent.m_128365_(DATA, all);
		// Writes the updated tag back before syncing, since the effect level is derived from the
		// stored data.
		syncEffect(victim, all);
	}
	@SubscribeEvent
	public static void tick(LivingEvent.LivingTickEvent event) {
		LivingEntity victim = event.getEntity();
		if (!(victim.m_9236_() instanceof ServerLevel level)) return;
		CompoundTag persistent = victim.getPersistentData();
		// Without stored data, any lingering effect is removed so the effect never outlives its
		// data.
		if (!persistent.m_128441_(DATA)) {
			if (victim.m_21023_(GeneratedMod.DISSONANCE.get())) victim.m_21195_(GeneratedMod.DISSONANCE.get());
			return;
		}
		if (!victim.m_6084_() || !victim.m_21023_(GeneratedMod.DISSONANCE.get()) || victim instanceof Player p && (p.m_7500_() || p.m_5833_())) { clear(victim); return; }
		CompoundTag all = persistent.m_128469_(DATA);
		int decayTicks = ModConfig.DISSONANCE_SECONDS.get() * 20;
		// Iterates over a copy of the keys because entries are removed inside the loop.
		for (String key : new HashSet<>(all.m_128431_())) {
			UUID bossId;
			// Keys that do not parse as UUIDs are dropped.
			try { bossId = UUID.fromString(key); } catch (IllegalArgumentException e) { all.m_128473_(key); continue; }
			CompoundTag one = all.m_128469_(key);
			int stacks = LawEaterDissonanceRules.clampStacks(one.m_128451_("Stacks"));
			// True-form entries survive only while the boss is found in this level, passes its
			// liveness checks and, for server players, still lists the player in trueEncounter.
			if (one.m_128471_("TrueForm")) {
				if (!(level.m_8791_(bossId) instanceof QuetzalEntity source) || !source.m_6084_() || source.m_213877_()
					|| victim instanceof ServerPlayer player && !source.trueEncounter().contains(player)) { all.m_128473_(key); continue; }
			}
			boolean engaged = level.m_8791_(bossId) instanceof QuetzalEntity source && engaged(victim, source);
			// decayTicks converts seconds to ticks; with DISSONANCE_SECONDS 5 it is 100, and each
			// time the quiet count reaches 100 one stack is lost and counting restarts at 0.
			int quiet = LawEaterDissonanceRules.advanceQuietTicks(one.m_128451_("QuietTicks"), engaged, decayTicks);
			// In the dimension with id "eternity:lost_sea", quiet time never removes a stack.
			boolean invert = level.m_46472_().m_135782_().toString().equals("eternity:lost_sea");
			if (!invert && quiet >= decayTicks) { stacks--; quiet = 0; }
			if (stacks <= 0) { all.m_128473_(key); continue; }
			one.m_128405_("Stacks", stacks); one.m_128405_("QuietTicks", quiet); all.m_128365_(key, one);
		}
		// An empty map clears everything; otherwise the pruned map is stored and the effect
		// resynced.
		if (all.m_128456_()) clear(victim); else { persistent.m_128365_(DATA, all); syncEffect(victim, all); }
	}
	/**
	 * Engaged requires the boss to pass its liveness checks, have an action other than 5 or 6, and
	 * be within the leash radius; squared distance is compared with radius squared, so radius 16
	 * means 256. It also needs a live target or an action other than 0.
	 */
	private static boolean engaged(LivingEntity victim, QuetzalEntity boss) {
		double radius = ModConfig.LEASH_RADIUS.get();
		LivingEntity target = boss.m_5448_();
		return boss.m_6084_() && !boss.m_213877_() && boss.getAction() != 5 && boss.getAction() != 6
			&& boss.m_20280_(victim) <= radius * radius && (target != null && target.m_6084_() || boss.getAction() != 0);
	}
	/**
	 * The effect level follows the largest stack count over all bosses; stacks of 2 and 4 give
	 * amplifier 3.
	 */
	private static void syncEffect(LivingEntity victim, CompoundTag all) {
		int max = 0;
		for (String key : all.m_128431_()) max = Math.max(max, LawEaterDissonanceRules.clampStacks(all.m_128469_(key).m_128451_("Stacks")));
		if (max == 0) { clear(victim); return; }
		// Tooltips use the vanilla amplifier convention: 0 is the first level.
		MobEffect effect = GeneratedMod.DISSONANCE.get();
		MobEffectInstance old = victim.m_21124_(effect);
		// Skips reapplying when the current instance already has the wanted amplifier and passes
		// the m_267577_ check, avoiding needless remove-and-add every tick.
		if (old != null && old.m_19564_() == max - 1 && old.m_267577_()) return;
		victim.m_21195_(effect);
		victim.m_7292_(new MobEffectInstance(effect, -1, max - 1, false, false, true));
	}
	/**
	 * Lowest priority lets other death listeners read the stacks before they are cleared.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void death(LivingDeathEvent event) { if (!event.getEntity().m_9236_().f_46443_) clear(event.getEntity()); }
	/**
	 * Removes one boss's entry and then either clears everything or resyncs to the remaining
	 * highest count.
	 */
	public static void clearSource(LivingEntity victim, UUID boss) {
		CompoundTag all = victim.getPersistentData().m_128469_(DATA);
		all.m_128473_(boss.toString());
		if (all.m_128456_()) clear(victim); else { victim.getPersistentData().m_128365_(DATA, all); syncEffect(victim, all); }
	}
	private static void clear(LivingEntity victim) { victim.getPersistentData().m_128473_(DATA); victim.m_21195_(GeneratedMod.DISSONANCE.get()); }
	private static final String LOST_SEA = "eternity:lost_sea";
	private static final String DATA = "eternity:dissonance";
	private LawEaterDissonance() {}
}
