package com.brisarel;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The Sea of Laws' power, applied while the relic is carried: full knockback
 * resistance, flight, and a movement-speed floor. Every online player's max
 * health is also kept at or above their current health.
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SeaOfLawsEmpowerment {

	/**
	 * Fixed UUIDs let the same modifier be found and replaced across ticks and saves instead of
	 * stacking.
	 */
	private static final UUID KNOCKBACK_ID =
			UUID.fromString("7c1e5f42-9a3b-4d18-8e56-2f0b6c7d9a41");
	private static final String KNOCKBACK_NAME = "eternity:sea_of_laws_knockback";
	private static final float VANILLA_FLIGHT_SPEED = 0.05f;
	/** Movement speed the relic holder is never taken below. */
	public static final double SPEED_FLOOR = 0.1;

	private static final UUID HEALTH_SYNC_ID =
			UUID.fromString("8f2a4c61-7b93-4e05-a1d8-6c30f9b27e54");
	private static final String HEALTH_SYNC_NAME = "eternity:sea_of_laws_health_sync";

	/** Flight speed granted while the relic is carried. */
	private static final float EMPOWERED_FLIGHT_SPEED = 0.12f;

	/** Players given the relic's effects, so they are released exactly once
	    after the relic is gone. */
	private static final Set<UUID> TOUCHED = new HashSet<>();

	/** Maintain the three protected empowerments while the relic is carried: knockback,
	    flight, and protected speed. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// There is no phase filter, so this runs at both START and END of each player tick. Every
		// step is idempotent.
		if (event.player.m_9236_().m_5776_())
			return;
		Player player = event.player;
		boolean holds = SeaOfLawsGuard.hasRelic(player);

		// Knockback: resist 1.0 while held, absent otherwise.
		AttributeInstance knockback = player.m_21051_(Attributes.f_22278_);
		if (knockback != null) {
			boolean present = knockback.m_22111_(KNOCKBACK_ID) != null;
			// An attribute rejects a second modifier with the same UUID, hence the presence check
			// before adding.
			if (holds && !present)
				knockback.m_22118_(new AttributeModifier(KNOCKBACK_ID, KNOCKBACK_NAME,
						1.0, AttributeModifier.Operation.ADDITION));
			else if (!holds && present)
				knockback.m_22120_(KNOCKBACK_ID);
		}

		if (holds) {
			// Keep flight and the speed floor; sync abilities to the client on change.
			if (maintainFlight(player))
				player.m_6885_();
			enforceSpeedFloor(player);
			TOUCHED.add(player.m_20148_());
			return;
		}

		// No longer held: release exactly what this session gave, once.
		if (!TOUCHED.remove(player.m_20148_()))
			return;
		clearSpeedFloor(player);
		LAST_FLYING.remove(player.m_20148_());
		// When either check holds, flight is left alone; otherwise both flags drop and the speed
		// returns to 0.05.
		if (!player.m_7500_() && !player.m_5833_()) {
			player.m_150110_().f_35936_ = false;
			player.m_150110_().f_35935_ = false;
			player.m_150110_().m_35943_(VANILLA_FLIGHT_SPEED);
			player.m_6885_();
		}
	}

	/**
	 * Raise max health with a flat modifier so it is never below the
	 * player's current health.
	 */
	private static void syncHealthCap(Player player) {
		// Suppressed players lose the sync modifier.
		if (TrueQuetzalSuppression.sovereigntySuppressed(player)) {
			AttributeInstance suppressed = player.m_21051_(Attributes.f_22276_);
			if (suppressed != null)
				suppressed.m_22120_(HEALTH_SYNC_ID);
			return;
		}
		AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
		if (attr == null)
			return;
		AttributeModifier existing = attr.m_22111_(HEALTH_SYNC_ID);
		double our = existing == null ? 0 : existing.m_22218_();
		// Max health without our modifier.
		double base = attr.m_22135_() - our;
		// Our own amount is taken out first so the modifier never feeds its own size. Example:
		// base max 20, health 35, so needed is 15 and max becomes 35.
		double needed = player.m_21223_() - base;
		// Gaps of 0.5 or less, or of 10000 or more, drop the modifier.
		if (needed > 0.5 && needed < 10000) {
			// Drift within 0.5 is ignored. With a modifier of 15 and health 35.3, nothing is
			// rewritten.
			if (existing == null || Math.abs(our - needed) > 0.5) {
				attr.m_22120_(HEALTH_SYNC_ID);
				// Flat amount so max health lands at current health.
				attr.m_22118_(new AttributeModifier(HEALTH_SYNC_ID, HEALTH_SYNC_NAME,
						needed, AttributeModifier.Operation.ADDITION));
			}
		} else if (existing != null) {
			attr.m_22120_(HEALTH_SYNC_ID);
		}
	}

	/**
	 * Flight is reasserted at both ends of the server tick; the health sync runs only at END.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onServerTickStart(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.START)
			return;
		maintainOnlineFlight();
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onServerTickEnd(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null)
			return;
		for (ServerPlayer player : server.m_6846_().m_11314_())
			syncHealthCap(player);
		maintainOnlineFlight();
	}

	/** Reassert flight for current and recent holders at both ends of the server tick. */
	private static void maintainOnlineFlight() {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null)
			return;
		for (ServerPlayer player : server.m_6846_().m_11314_()) {
			// recentlyOwned keeps flight going for a while after the relic is lost.
			if ((SeaOfLawsGuard.hasRelic(player) || SeaOfLawsOwnership.recentlyOwned(player))
					&& maintainFlight(player))
				player.m_6885_();
		}
	}

	/** Grant flight at the empowered speed; returns whether the abilities changed. */
	private static boolean maintainFlight(Player player) {
		// Two or more laws withhold the relic's flight.
		if (TrueQuetzalSuppression.laws(player) >= 2) {
			boolean changed = player.m_150110_().f_35936_ || player.m_150110_().f_35935_;
			player.m_150110_().f_35936_ = false;
			player.m_150110_().f_35935_ = false;
			// Recording false stops the mid-air re-enable from firing once the laws lift.
			LAST_FLYING.put(player.m_20148_(), false);
			return changed;
		}
		boolean changed = false;
		Abilities abilities = player.m_150110_();
		if (!abilities.f_35936_) {
			abilities.f_35936_ = true;
			changed = true;
		}
		// An exact float compare is safe because the speed is only ever set from this same
		// constant.
		if (abilities.m_35942_() != EMPOWERED_FLIGHT_SPEED) {
			abilities.m_35943_(EMPOWERED_FLIGHT_SPEED);
			changed = true;
		}
		boolean flying = abilities.f_35935_;
		Boolean last = LAST_FLYING.put(player.m_20148_(), flying);
		// Flight was switched off in mid-air without a fast fall: switch it back on.
		if (Boolean.TRUE.equals(last) && !flying && !player.m_20096_()
				&& player.m_20184_().f_82480_ > -0.5) {
			abilities.f_35935_ = true;
			changed = true;
		}
		return changed;
	}

	/** Flying state seen on the previous check, per player. */
	private static final Map<UUID, Boolean> LAST_FLYING = new ConcurrentHashMap<>();

	/** Flat movement-speed modifier that tops the holder up to {@link #SPEED_FLOOR}. */
	private static final UUID SPEED_FLOOR_ID = UUID.fromString("3b7c1d90-5e42-4a86-9f13-8d70c2e5b6a1");
	private static final String SPEED_FLOOR_NAME = "eternity:sea_of_laws_speed_floor";

	/** Add our speed floor if the player falls short; drop it when no longer needed. */
	private static void enforceSpeedFloor(Player player) {
		AttributeInstance attr = player.m_21051_(Attributes.f_22279_);
		if (attr == null)
			return;
		AttributeModifier existing = attr.m_22111_(SPEED_FLOOR_ID);
		double our = existing == null ? 0 : existing.m_22218_();
		// Example: a holder slowed to 0.07 gets a +0.03 modifier; at 0.12, needed is negative and
		// the modifier is dropped.
		double withoutUs = attr.m_22135_() - our;
		double needed = SPEED_FLOOR - withoutUs;
		// The 0.0001 tolerance keeps floating-point noise from rewriting the modifier every tick.
		if (needed > 0.0001) {
			if (existing == null) {
				attr.m_22118_(new AttributeModifier(SPEED_FLOOR_ID,
						SPEED_FLOOR_NAME, needed, AttributeModifier.Operation.ADDITION));
			} else if (Math.abs(our - needed) > 0.0001) {
				attr.m_22120_(SPEED_FLOOR_ID);
				attr.m_22118_(new AttributeModifier(SPEED_FLOOR_ID,
						SPEED_FLOOR_NAME, needed, AttributeModifier.Operation.ADDITION));
			}
		} else if (existing != null) {
			attr.m_22120_(SPEED_FLOOR_ID);
		}
	}


	private static void clearSpeedFloor(Player player) {
		AttributeInstance attr = player.m_21051_(Attributes.f_22279_);
		if (attr != null && attr.m_22111_(SPEED_FLOOR_ID) != null)
			attr.m_22120_(SPEED_FLOOR_ID);
	}

	private SeaOfLawsEmpowerment() {
	}
}
