/*
 * Applies stacking penalties to a player hit by a monster with the BRITTLE or LAGGER affix, and
 * removes them when they expire or when the player respawns. onMonsterHit raises a layer count
 * kept in the player's persistent data, caps it by the best tier of the matching ward equipment
 * affix, stores an expiry world time and rewrites an attribute modifier. The tick handler compares
 * each stored expiry with the current time and clears both the tags and the modifier once it
 * passes. Each penalty uses one fixed modifier UUID, so a new modifier replaces the old one rather
 * than stacking with it.
 */
package com.brisarel;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AffixCripple {

    /**
     * Brittle allows up to 5 layers at 6% each and lasts 240 ticks from the latest hit.
     */
    public static final int BRITTLE_MAX_LAYERS = 5;
    public static final float BRITTLE_PER_LAYER = 0.06f;
    public static final int BRITTLE_TICKS = 240;
    /**
     * Lagger allows two layers, 25% at one layer and 40% at two, and lasts 100 ticks from the
     * latest hit.
     */
    public static final int LAGGER_MAX_LAYERS = 2;
    public static final float LAGGER_FIRST = 0.25f;
    public static final float LAGGER_SECOND = 0.40f;
    public static final int LAGGER_TICKS = 100;

    /**
     * These fixed ids let syncArmor and syncAttackSpeed remove the previous modifier before adding
     * its replacement.
     */
    private static final UUID ARMOR_ID =
            UUID.fromString("3c9d1e77-6a24-4f18-9b03-71a2d5c8e441");
    private static final UUID SPEED_ID =
            UUID.fromString("8f4b2d19-5c73-4a06-8e51-2d9c6b7a3f02");

    /**
     * Layer counts and expiry times live in the player's persistent data. Every qualifying hit
     * rewrites the expiry.
     */
    private static final String TAG_BRITTLE_LAYERS = "EternityBrittleLayers";
    private static final String TAG_BRITTLE_UNTIL  = "EternityBrittleUntil";
    private static final String TAG_LAGGER_LAYERS  = "EternityLaggerLayers";
    private static final String TAG_LAGGER_UNTIL   = "EternityLaggerUntil";

    private AffixCripple() {}

    public static void onMonsterHit(Player player, List<MonsterAffix.Affix> affixes) {
        long now = player.m_9236_().m_46467_();

        if (affixes.contains(MonsterAffix.Affix.BRITTLE)) {
            CompoundTag tag = player.getPersistentData();
            // The ward tier lowers the layer cap: tier 1 allows 3, tier 2 allows 2 and tier 3
            // allows none. Any other tier, including 0, keeps the full 5.
            int cap = switch (EquipAffixes.bestTier(player, EquipAffix.FRACTUREWARD)) {
                case 1 -> 3;
                case 2 -> 2;
                case 3 -> 0;
                default -> BRITTLE_MAX_LAYERS;
            };
            // Each hit adds one layer up to the cap. For example, 2 stored layers with cap 3
            // become 3 and then stay at 3. A zero cap writes 0 layers, so syncArmor only removes
            // the modifier, yet the expiry is still refreshed.
            int layers = cap <= 0 ? 0
                    : Math.min(cap, tag.m_128451_(TAG_BRITTLE_LAYERS) + 1);
            tag.m_128405_(TAG_BRITTLE_LAYERS, layers);
            tag.m_128356_(TAG_BRITTLE_UNTIL, now + BRITTLE_TICKS);
            syncArmor(player, layers);
        }

        if (affixes.contains(MonsterAffix.Affix.LAGGER)) {
            CompoundTag tag = player.getPersistentData();
            // Ward tiers 1 and 2 both cap Lagger at one layer, tier 3 blocks it, and any other
            // tier keeps the cap of 2.
            int cap = switch (EquipAffixes.bestTier(player, EquipAffix.LAGGERWARD)) {
                case 1 -> 1;
                case 2 -> 1;
                case 3 -> 0;
                default -> LAGGER_MAX_LAYERS;
            };
            int layers = cap <= 0 ? 0
                    : Math.min(cap, tag.m_128451_(TAG_LAGGER_LAYERS) + 1);
            tag.m_128405_(TAG_LAGGER_LAYERS, layers);
            tag.m_128356_(TAG_LAGGER_UNTIL, now + LAGGER_TICKS);
            syncAttackSpeed(player, layers);
        }
    }

    /**
     * Removes the brittle modifier from the Attributes.f_22284_ instance, then, for a positive
     * count, adds one MULTIPLY_TOTAL modifier of -0.06 per layer. For example, 5 layers give
     * -0.30.
     */
    private static void syncArmor(Player player, int layers) {
        AttributeInstance inst = player.m_21051_(Attributes.f_22284_);
        // If the player has no such attribute instance, the player is left untouched.
        if (inst == null) return;
        inst.m_22120_(ARMOR_ID);
        if (layers > 0) {
            inst.m_22118_(new AttributeModifier(ARMOR_ID, "eternity:brittle",
                    -BRITTLE_PER_LAYER * layers, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    private static void syncAttackSpeed(Player player, int layers) {
        AttributeInstance inst = player.m_21051_(Attributes.f_22283_);
        if (inst == null) return;
        inst.m_22120_(SPEED_ID);
        if (layers > 0) {
            // Two or more layers give -0.40, and a single layer gives -0.25.
            double pct = layers >= 2 ? -LAGGER_SECOND : -LAGGER_FIRST;
            inst.m_22118_(new AttributeModifier(SPEED_ID, "eternity:lagger", pct,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    /**
     * Removes all four tags and both modifiers in one step.
     */
    private static void clear(Player player) {
        CompoundTag tag = player.getPersistentData();
        tag.m_128473_(TAG_BRITTLE_LAYERS);
        tag.m_128473_(TAG_BRITTLE_UNTIL);
        tag.m_128473_(TAG_LAGGER_LAYERS);
        tag.m_128473_(TAG_LAGGER_UNTIL);
        syncArmor(player, 0);
        syncAttackSpeed(player, 0);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acts once per tick, in the END phase, and returns early when m_5776_() is true.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        Player player = event.player;
        CompoundTag tag = player.getPersistentData();
        long now = player.m_9236_().m_46467_();

        // Each penalty expires on its own once the world time reaches its stored expiry. The
        // m_128441_ check on the expiry key skips a penalty that was never applied.
        if (tag.m_128441_(TAG_BRITTLE_UNTIL)
                && now >= tag.m_128454_(TAG_BRITTLE_UNTIL)) {
            tag.m_128473_(TAG_BRITTLE_LAYERS);
            tag.m_128473_(TAG_BRITTLE_UNTIL);
            syncArmor(player, 0);
        }
        if (tag.m_128441_(TAG_LAGGER_UNTIL)
                && now >= tag.m_128454_(TAG_LAGGER_UNTIL)) {
            tag.m_128473_(TAG_LAGGER_LAYERS);
            tag.m_128473_(TAG_LAGGER_UNTIL);
            syncAttackSpeed(player, 0);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        clear(event.getEntity());
    }
}
