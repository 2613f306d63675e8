/*
 * Gates Quetzal content behind an advancement and moves players between the Lost Sea and the
 * overworld. The right-click handlers for the sigil and the anchor only check conditions, save the
 * return point and queue a teleport in PENDING. The throttled player tick poll then takes the
 * entry out of PENDING, performs the teleport and grants advancements for carried items. The death
 * handlers award boss advancements to nearby server players. Unlock state is never stored
 * separately: it is read back from the progress of the awakened advancement.
 */
package com.brisarel;

import cn.ixvemex.generated.bboss9.BlackSunEntity;
import cn.ixvemex.generated.mod4a201094.QuetzalEntity;
import cn.ixvemex.generated.mod4a201094.TrueQuetzalSummoning;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Quetzal unlock gate and Lost Sea travel.
 *
 * <ul>
 *   <li>{@code boss/quetzal_awakened} - carrying spacetime_steel unlocks it (tick poll).
 *   <li>Using the astral sigil is blocked until unlocked (or eligible for the true summoning).
 *   <li>Sneak-using the sigil enters the Lost Sea; the spacetime anchor returns to the overworld.
 *   <li>Boss kills grant the related advancements.
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QuetzalUnlock {

    /**
     * Its completion is the unlock flag: unlocked() reads it and the tick poll grants it.
     */
    private static final ResourceLocation AWAKENED = new ResourceLocation("eternity", "boss/quetzal_awakened");
    private static final String INGOT = "eternity:spacetime_steel";
    private static final String SIGIL = "eternity:astral_sigil";

    private QuetzalUnlock() {}

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Work runs once per 20 values of f_19797_, so a queued teleport can wait up to that many
        // ticks.
        if (player.f_19797_ % 20 != 0) return;

        // Teleports queued by the item handlers run here.
        Object[] pending = PENDING.remove(player.m_20148_());
        // remove() reads and clears the entry together, so each queued teleport runs only once.
        if (pending != null) {
            ServerLevel target = (ServerLevel) pending[0];
            // Length 2 is the {level, message} form queued by enterOuter; the player lands on the
            // surface at their current x and z in the target level.
            if (pending.length == 2) {
                BlockPos safe = surface(target, player.m_20185_(), player.m_20189_());
                player.m_8999_(target, safe.m_123341_() + 0.5, safe.m_123342_() + 1.0, safe.m_123343_() + 0.5,
                        player.m_146908_(), player.m_146909_());
            } else {
                // (level, x, z, message): land at the stored coordinates.
                double x = (double) pending[1];
                double z = (double) pending[2];
                BlockPos safe = surface(target, x, z);
                // Adds 0.5 to x and z and 1.0 to y of the position that surface() returns.
                player.m_8999_(target, safe.m_123341_() + 0.5, safe.m_123342_() + 1.0, safe.m_123343_() + 0.5,
                        player.m_146908_(), player.m_146909_());
            }
        }

        // Checking unlocked() first stops the award and the chat message from repeating on later
        // polls.
        if (!unlocked(player) && carries(player, INGOT)) {
            award(player, AWAKENED);
            player.m_5661_(Component.m_237115_("message.eternity.quetzal_awakened"), false);
        }
        // Both checks run on every poll while the items are carried; award() does nothing when no
        // advancement has that id.
        if (unlocked(player) && carriesAll(player, RELICS)) award(player, id("endgame/three_relics"));
        if (unlocked(player) && carriesAll(player, ARSENAL)) award(player, id("endgame/apex_arsenal"));
    }

    /** Quetzal not unlocked -> using the sigil is blocked. */
    @SubscribeEvent
    public static void useSigil(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!nameOf(event.getItemStack()).equals(SIGIL)) return;
        // Either condition lets the use go ahead; otherwise the event is cancelled.
        if (unlocked(player) || TrueQuetzalSummoning.eligible(player)) return;
        player.m_5661_(Component.m_237115_("message.eternity.quetzal_locked"), true);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void quetzalKilled(LivingDeathEvent event) {
        // Quetzal slain in the Lost Sea drops the outer law core and notifies nearby players.
        if (event.getEntity().m_9236_() instanceof ServerLevel slain
                && slain.m_46472_().m_135782_().toString().equals("eternity:lost_sea")
                && BuiltInRegistries.f_256780_
                        .m_7981_(event.getEntity().m_6095_()).toString().equals("eternity:law_eater")) {
            // This branch matches on the registry id, not the class, so the core drops whether or
            // not the Quetzal is in true form.
            event.getEntity().m_19983_(
                    new ItemStack(ModItems.OUTER_LAW_CORE.get()));
            for (ServerPlayer witness : slain.m_45976_(ServerPlayer.class,
                    event.getEntity().m_20191_().m_82400_(64.0))) {
                witness.m_5661_(Component.m_237115_("message.eternity.outer_law_core"), false);
            }
        }
        // Only deaths in the Lost Sea reach the Quetzal advancement branch below.
        if (!event.getEntity().m_9236_().m_46472_().m_135782_().equals(LOST_SEA)) return;

        // Non-true-form Quetzal: quetzal_kill, plus two_calamities once Black Sun is also down.
        if (event.getEntity() instanceof QuetzalEntity boss && !boss.isTrueForm()) {
            // Kill order does not matter for two_calamities: if Black Sun fell first the player
            // gets it here, otherwise blackSunKilled grants it.
            forEachNearby(boss, player -> {
                award(player, id("boss/quetzal_kill"));
                if (done(player, id("boss/black_sun_kill"))) award(player, id("boss/two_calamities"));
            });
            return;
        }

    }

    /** Black Sun kill completes two_calamities for players who already killed Quetzal. */
    @SubscribeEvent
    public static void blackSunKilled(LivingDeathEvent event) {
        // Unlike the Quetzal branch, there is no dimension check here, so a Black Sun killed
        // anywhere counts.
        if (!(event.getEntity() instanceof BlackSunEntity boss)) return;
        forEachNearby(boss, player -> {
            if (done(player, id("boss/quetzal_kill")))
                award(player, id("boss/two_calamities"));
        });
    }

    // ─── helpers ──────────────────────────────────────────────────────────
    private static ResourceLocation id(String path) { return new ResourceLocation("eternity", path); }

    private static void forEachNearby(LivingEntity boss,
            Consumer<ServerPlayer> action) {
        if (!(boss.m_9236_() instanceof ServerLevel level)) return;
        for (ServerPlayer player : level.m_45976_(
                ServerPlayer.class, boss.m_20191_().m_82400_(64.0))) action.accept(player);
    }

    private static void award(ServerPlayer player, ResourceLocation id) {
        Advancement adv = player.f_8924_.m_129889_().m_136041_(id);
        // Grants the criterion named "done"; ids the server does not know are skipped silently.
        if (adv != null) player.m_8960_().m_135988_(adv, "done");
    }

    private static boolean done(ServerPlayer player, ResourceLocation id) {
        Advancement adv = player.f_8924_.m_129889_().m_136041_(id);
        // False for an unknown id, so on a server without boss/quetzal_awakened unlocked() is
        // always false and the sigil stays blocked.
        return adv != null && player.m_8960_().m_135996_(adv).m_8193_();
    }

    /** Whether boss/quetzal_awakened is done (granted by carrying spacetime_steel). */
    public static boolean unlocked(ServerPlayer player) { return done(player, AWAKENED); }

    /** Relics for endgame/three_relics. */
    private static final String[] RELICS = {
            "eternity:star_eclipse_crown", "eternity:six_winged_echo", "eternity:eternal_finale" };
    /** Weapons for endgame/apex_arsenal. */
    private static final String[] ARSENAL = {
            "eternity:cosmic_steel", "eternity:void_steel", "eternity:spacetime_steel", "eternity:scarred_edge" };

    private static boolean carries(ServerPlayer player, String id) {
        return carriesAll(player, new String[]{ id });
    }

    private static boolean carriesAll(ServerPlayer player, String[] ids) {
        for (String id : ids) {
            // Every id must be in at least one of the three inventory lists; an empty ids array
            // returns true.
            if (!hasIn(player.m_150109_().f_35974_, id)
                    && !hasIn(player.m_150109_().f_35975_, id)
                    && !hasIn(player.m_150109_().f_35976_, id)) return false;
        }
        return true;
    }

    private static boolean hasIn(List<ItemStack> list, String id) {
        for (ItemStack stack : list) {
            if (!stack.m_41619_() && nameOf(stack).equals(id)) return true;
        }
        return false;
    }

    private static String nameOf(ItemStack stack) {
        // Returns an empty string for null or empty stacks, which no real id matches.
        if (stack == null || stack.m_41619_()) return "";
        ResourceLocation key =
                BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return key == null ? "" : key.toString();
    }

    // ─── Lost Sea travel ──────────────────────────────────────────────────
    private static final ResourceLocation LOST_SEA =
            new ResourceLocation("eternity", "lost_sea");
    /**
     * The keys below hold the return point; Y is saved, but leaveOuter reads only X and Z and
     * lands the player on the surface.
     */
    private static final String ANCHOR = "eternity:spacetime_anchor";
    private static final String RET_X = "eternity.outer.return.x";
    private static final String RET_Y = "eternity.outer.return.y";
    private static final String RET_Z = "eternity.outer.return.z";

    /** Teleports queued for the tick poll: {level, message} or {level, x, z, message}. */
    private static final Map<UUID, Object[]> PENDING =
            Collections.synchronizedMap(new HashMap<>());

    /** Sneak-using the sigil outside the Lost Sea (once unlocked) = enter it, saving the return point. */
    @SubscribeEvent
    public static void enterOuter(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Fake players are kept out of both travel handlers.
        if (player instanceof FakePlayer) return;
        if (!nameOf(event.getItemStack()).equals(SIGIL)) return;
        // A use without sneaking, or a use made inside the Lost Sea, passes through without being
        // cancelled.
        if (player.m_6144_() && unlocked(player)
                && !player.m_9236_().m_46472_().m_135782_().equals(LOST_SEA)) {
            ServerLevel sea = player.f_8924_
                    .m_129880_(ResourceKey.m_135785_(
                            Registries.f_256858_, LOST_SEA));
            if (sea == null) {    // dimension not loaded
                player.m_5661_(Component.m_237115_("message.eternity.outer_missing"),
                        true);
                event.setCanceled(true);
                return;
            }
            CompoundTag data = player.getPersistentData();
            // Each entry overwrites the previous return point.
            data.m_128347_(RET_X, player.m_20185_());
            data.m_128347_(RET_Y, player.m_20186_());
            data.m_128347_(RET_Z, player.m_20189_());
            // PENDING holds one entry per player, so a second request before the poll replaces the
            // first.
            PENDING.put(player.m_20148_(), new Object[]{ sea, "message.eternity.outer_enter" });
            player.m_5661_(Component.m_237115_("message.eternity.outer_enter"), true);
            event.setCanceled(true);
        }
    }

    /** In the Lost Sea + using spacetime_anchor = return to the overworld at the saved point
     *  (world spawn when none is saved). */
    @SubscribeEvent
    public static void leaveOuter(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;
        if (!nameOf(event.getItemStack()).equals(ANCHOR)) return;
        if (!player.m_9236_().m_46472_().m_135782_().equals(LOST_SEA)) return;

        CompoundTag data = player.getPersistentData();
        // afterlife is the overworld level, used both as the destination and as the source of the
        // spawn fallback.
        ServerLevel afterlife = player.f_8924_.m_129783_();
        // Each axis falls back on its own; for example, a missing X uses the spawn's x plus 0.5,
        // even when Z was saved.
        double rx = data.m_128441_(RET_X) ? data.m_128459_(RET_X) : afterlife.m_220360_().m_123341_() + 0.5;
        double rz = data.m_128441_(RET_Z) ? data.m_128459_(RET_Z) : afterlife.m_220360_().m_123343_() + 0.5;

        // Queued for the tick poll, like the entry teleport.
        PENDING.put(player.m_20148_(), new Object[]{ afterlife, rx, rz, "message.eternity.outer_return" });
        player.m_5661_(Component.m_237115_("message.eternity.outer_return"), true);
        event.setCanceled(true);
    }

    /** Top of the column via heightmap; falls back to a scan when it sits at the world bottom. */
    private static BlockPos surface(ServerLevel level, double x, double z) {
        // Y is 0 because the heightmap lookup depends only on x and z.
        BlockPos column = BlockPos.m_274561_(x, 0.0, z);
        BlockPos top = level.m_5452_(
                Heightmap.Types.MOTION_BLOCKING, column);
        // Example: with a minimum height of -64, a top at -62 or lower is treated as an empty
        // column and falls back to the scan.
        if (top.m_123342_() > level.m_141937_() + 2) return top;
        return safeSpot(level, x, z);
    }

    /** Scan down from y=240 for a solid block with two air blocks above; else sea level + 8. */
    private static BlockPos safeSpot(ServerLevel level, double x, double z) {
        BlockPos column = BlockPos.m_274561_(x, 0.0, z);
        // Scanning downward returns the highest match; the scan stops 4 blocks above the minimum
        // build height.
        for (int y = 240; y > level.m_141937_() + 4; y--) {
            BlockPos p = column.m_175288_(y);
            if (level.m_8055_(p).m_280296_()
                    && level.m_8055_(p.m_7494_()).m_60795_()
                    && level.m_8055_(p.m_6630_(2)).m_60795_()) return p.m_7494_();
        }
        // The fallback height, sea level plus 8, is used without checking what blocks are there.
        return column.m_175288_(level.m_5736_() + 8);
    }
}
