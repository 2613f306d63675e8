/*
 * While a server player is in the lost_sea dimension, checks once per second which law region they
 * stand in and whether it is active. It sends a chat line when they cross into a new region or
 * when a region's surge starts, and plays an ambient sound. Per-player state lives in the static
 * VIEWS map keyed by UUID. The tick handler creates entries; leaving the dimension, logout,
 * dimension change, respawn and server stop remove them, so the next check announces the current
 * region as freshly entered.
 */
package cn.ixvemex.generated.modd7d28d98;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorldAmbience {
    public static final ResourceKey<Level> LOST_SEA = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("eternity", "lost_sea"));
    private static final Map<UUID, RegionView> VIEWS = new HashMap<>();

    private WorldAmbience() {
    }

    /**
     * Holds the region and active flag seen at the last check; region stays null until the first
     * check, which therefore always counts as entering.
     */
    private static final class RegionView {
        private LawRegions.Region region;
        private boolean active;
    }

    private static Component name(LawRegions.Region region) {
        return Component.m_237115_("region.eternity." + region.kind().id());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of server-side players is handled, so each player is evaluated at
        // most once per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        ServerLevel level = player.m_284548_();
        // Dropping the view on any other dimension means coming back to lost_sea announces the
        // region again.
        if (!level.m_46472_().equals(LOST_SEA)) {
            removeView(player.m_20148_());
            return;
        }
        // Regions are re-evaluated once per second
        if (level.m_46467_() % 20L != 0L) return;

        int x = player.m_20183_().m_123341_();
        int z = player.m_20183_().m_123343_();
        LawRegions.Region region = LawRegions.at(level.m_7328_(), x, z);
        RegionView view = VIEWS.computeIfAbsent(player.m_20148_(), ignored -> new RegionView());
        LawRegions.Region previous = view.region;
        // On the first check previous is null, and equals with null is false, so the player gets
        // an entry message.
        boolean entered = !region.equals(previous);
        int phase = region.phase(level.m_46467_());
        boolean active = region.active(level.m_46467_());
        // A surge counts as started only on the check where it turns active or is entered while
        // active; if it was inactive at one check and active at the next, it is announced once and
        // not repeated while it stays active.
        boolean surgeStarted = active && (entered || !view.active);
        view.region = region;
        view.active = active;
        // Entry takes priority, so entering an already active region sends the entry line and no
        // separate surge line.
        if (entered) {
            MutableComponent line = Component.m_237119_();
            if (previous != null) {
                // The leave text, two spaces and the enter text are joined into one chat line; the
                // leave part is left out on the first entry.
                line.m_7220_(Component.m_237110_("region.eternity.leave", name(previous))).m_7220_(Component.m_237113_("  "));
            }
            line.m_7220_(Component.m_237110_(
                    "region.eternity.enter",
                    name(region),
                    Component.m_237115_("region.eternity." + region.kind().id() + ".description")
            ));
            player.m_5661_(line, false);
        } else if (surgeStarted) {
            player.m_5661_(Component.m_237115_("event.eternity." + region.kind().id()), false);
        }
        // Besides entry and surge start, the sound also plays on an active check where the phase
        // is exactly 30. Volume is 0.22 when active and 0.12 otherwise; DUST regions use a
        // different sound at pitch 0.7 instead of 0.55.
        if (entered || surgeStarted || active && phase == 30) {
            player.m_6330_(region.kind() == LawRegions.Kind.DUST
                    ? SoundEvents.f_144243_
                    : SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT,
                    active ? 0.22F : 0.12F, region.kind() == LawRegions.Kind.DUST ? 0.7F : 0.55F);
        }
    }

    private static void removeView(UUID id) {
        VIEWS.remove(id);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) removeView(player.m_20148_());
    }

    /**
     * A dimension change or respawn clears the view, so the region is re-announced afterwards.
     */
    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) removeView(player.m_20148_());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) removeView(player.m_20148_());
    }

    /**
     * Clearing on server stop keeps views from carrying over to the next server run in the same
     * process.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        VIEWS.clear();
    }
}
