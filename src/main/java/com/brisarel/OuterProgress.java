/*
 * Awards the Lost Sea advancements from a once-per-second player tick and from deaths of listed
 * bosses. The tick awards the carry advancements by scanning the inventory, and inside the Lost
 * Sea it also awards entry and records the current biome. Visited biomes and killed gods are kept
 * as comma-separated id lists in each player's persistent data. Award looks up each advancement
 * and grants its "done" criterion only if it isn't already complete.
 */
package com.brisarel;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The three-gods / three-biomes honours of the Lost Sea, plus the two
 * holding moments (carrying the outer law core / the sea of laws). Biomes
 * and gods are counted persistently per player.
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OuterProgress {

    private static final ResourceLocation LOST_SEA =
        new ResourceLocation("eternity", "lost_sea");

    /**
     * Only ids from these lists are ever recorded, so reaching the list size means every entry has
     * been seen.
     */
    private static final List<String> BIOMES = List.of(
        "eternity:silent_tide", "eternity:broken_isles", "eternity:stardust_wastes");
    private static final List<String> GODS = List.of(
        "eternity:starless_whale", "eternity:ring_arbiter", "eternity:cinder_colossus");

    private static final String KEY_BIOMES = "eternity.outer.biomes";
    private static final String KEY_GODS = "eternity.outer.gods";

    private OuterProgress() {}

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;
        // Uses the player's own tick count, so players are checked on different ticks.
        if (player.f_19797_ % 20 != 0) return; // 1Hz honours check is plenty

        // Holding the artifacts (inventory scan, cheap at 1Hz)
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;
            // Each item is checked for null and presence before get(), so a missing item skips its
            // award.
            if (ModItems.OUTER_LAW_CORE != null && ModItems.OUTER_LAW_CORE.isPresent()
                && stack.m_150930_(ModItems.OUTER_LAW_CORE.get())) {
                // Repeats every second while held, but award returns at once after the first
                // grant.
                award(player, "outer/outer_law_core");
            }
            if (ModItems.SEA_OF_LAWS != null && ModItems.SEA_OF_LAWS.isPresent()
                && stack.m_150930_(ModItems.SEA_OF_LAWS.get())) {
                award(player, "outer/sea_of_laws");
            }
        }
        if (!player.m_9236_().m_46472_().m_135782_().equals(LOST_SEA)) return;
        // Being in the Lost Sea is itself an advancement
        award(player, "outer/enter_lost_sea");
        // A biome with no registry key yields an empty string, which matches no listed biome.
        String biome = player.m_9236_().m_204166_(player.m_20183_()).m_203543_()
            .map(k -> k.m_135782_().toString()).orElse("");
        if (BIOMES.contains(biome)) {
            Set<String> seen = remember(player, KEY_BIOMES, biome);
            // Three distinct listed biomes, in any order, complete this.
            if (seen.size() >= BIOMES.size()) award(player, "outer/three_biomes");
        }
    }

    @SubscribeEvent
    public static void godKilled(LivingDeathEvent event) {
        String id = BuiltInRegistries.f_256780_
            .m_7981_(event.getEntity().m_6095_()).toString();
        if (!GODS.contains(id)) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        // group credit: every player within 64 blocks shares the kill
        for (ServerPlayer player : level.m_45976_(ServerPlayer.class,
                event.getEntity().m_20191_().m_82400_(64.0))) {
            if (player instanceof FakePlayer) continue;
            Set<String> seen = remember(player, KEY_GODS, id);
            if (seen.size() >= GODS.size()) award(player, "outer/three_gods");
        }
    }

    private static Set<String> remember(
            ServerPlayer player, String key, String id) {
        CompoundTag data = player.getPersistentData();
        Set<String> seen = new LinkedHashSet<>();
        // A missing key reads as an empty string, whose split gives one empty part, skipped here.
        for (String part : data.m_128461_(key).split(",")) {
            if (!part.isEmpty()) seen.add(part);
        }
        // Writes only when the id is new; LinkedHashSet keeps first-seen order in the stored list.
        if (seen.add(id)) data.m_128359_(key, String.join(",", seen));
        return seen;
    }

    private static void award(ServerPlayer player, String path) {
        // A path with no loaded advancement returns null and awards nothing.
        Advancement adv = player.f_8924_.m_129889_()
            .m_136041_(new ResourceLocation("eternity", path));
        if (adv == null) return;
        if (player.m_8960_().m_135996_(adv).m_8193_()) return;
        // Works only if the advancement defines a criterion named "done".
        player.m_8960_().m_135988_(adv, "done");
    }
}
