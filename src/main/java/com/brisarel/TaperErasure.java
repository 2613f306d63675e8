/*
 * Keeps a saved set of entity type ids that are barred from the world, and removes living entities
 * of those types in three ways: it cancels their join, purges them on their own tick, and sweeps
 * every level at the end of each server tick. record adds an id and also tries to install an
 * outside gate that receives blocked as its predicate. erased and every handler read the same
 * cached Data. All checks depend on enabled(), and each handler swallows any throwable so errors
 * never reach the event bus.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TaperErasure {

    private static final String DATA_NAME = "eternity_erasure";
    /**
     * The first level passed to data() decides which storage loads this; after that every level
     * shares the one instance, and nothing here resets it.
     */
    private static Data cache;
    /**
     * Caps the re-entry log line in onLivingTick at 8 messages in total; the sweep's log line has
     * no cap.
     */
    private static int logged;
    /**
     * Set only after a successful install, so after a failed attempt each later record call tries
     * again.
     */
    private static volatile boolean gateInstalled;

    private TaperErasure() {}

    /**
     * Any error reading the config, for example when it is not yet available, counts as disabled.
     */
    public static boolean enabled() {
        try {
            return EternityConfig.get(EternityConfig.CREATIVE_TAPER_FORBID_RESPAWN);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Ids the registry doesn't know are ignored. The gate install is tried before the add, even
     * when the id is already present. Only a newly added id leads to m_77762_ and the log line, so
     * duplicates are no-ops.
     */
    public static void record(ServerLevel level, EntityType<?> type) {
        if (level == null || type == null) return;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (id == null) return;
        installGate();
        Data data = data(level);
        if (data.erased.add(id.toString())) {
            data.m_77762_();
            LogUtils.getLogger().info("[eternity] 锥形长矛：{} 已被划掉，之后不再生成", id);
        }
    }

    /**
     * Compares by registry id string, so a type with no registry key is never erased.
     */
    public static boolean erased(ServerLevel level, EntityType<?> type) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return id != null && data(level).erased.contains(id.toString());
    }

    /**
     * The first call loads the record named by DATA_NAME through the chain starting at
     * level.m_7654_(), with Data::load for a stored tag and Data::new otherwise; later calls
     * return the cache whatever level is passed.
     */
    static Data data(ServerLevel level) {
        if (cache == null) {
            cache = level.m_7654_().m_129783_().m_8895_().m_164861_(
                    Data::load, Data::new, DATA_NAME);
        }
        return cache;
    }


    // Hands the blocking predicate to an optional gate class, looked up reflectively.
    private static synchronized void installGate() {
        if (gateInstalled) return;
        try {
            // A null class loader means the bootstrap loader, so the class is found only on the
            // boot class path; otherwise the exception lands in the catch and only the per-tick
            // paths remain.
            Class<?> gate = Class.forName("com.brisarel.gate.EternityEraseGate", true, null);
            java.util.function.Predicate<Object> p = TaperErasure::blocked;
            // A null receiver means install must be a public static method taking one Predicate.
            gate.getMethod("install", java.util.function.Predicate.class).invoke(null, p);
            gateInstalled = true;
            LogUtils.getLogger().info("[eternity] 锥形长矛：实体表入口闸已装");
        } catch (Throwable t) {
            LogUtils.getLogger().info("[eternity] 锥形长矛：实体表入口闸装不上（{}）⇒ 只靠每刻清扫",
                    t.getClass().getSimpleName());
        }
    }

    /**
     * Gate predicate: true only for a living entity on a server level whose type is erased while
     * the feature is on; any exception answers false, so the entity passes.
     */
    private static boolean blocked(Object entity) {
        try {
            if (!enabled() || !(entity instanceof LivingEntity le)) return false;
            if (!(le.m_9236_() instanceof ServerLevel level)) return false;
            return erased(level, le.m_6095_());
        } catch (Throwable ignored) {
            return false;
        }
    }


    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        try {
            if (!enabled()) return;
            LivingEntity le = event.getEntity();
            if (le == null || !(le.m_9236_() instanceof ServerLevel level)) return;
            // Cheap exit for every living tick while nothing has been erased.
            if (data(level).erased.isEmpty()) return;
            if (!erased(level, le.m_6095_())) return;
            if (logged < 8) {
                logged++;
                LogUtils.getLogger().info("[eternity] 锥形长矛：{} 又被塞回世界（第 {} 次）⇒ 当刻摘掉",
                        le.m_6095_().m_147048_(), logged);
            }
            TaperClear.purge(le);
        } catch (Throwable ignored) {
        }
    }

    @SubscribeEvent
    public static void sweep(TickEvent.ServerTickEvent event) {
        try {
            // The END-phase check makes the sweep run once per server tick instead of twice.
            if (event.phase != TickEvent.Phase.END || event.getServer() == null) return;
            if (!enabled()) return;
            for (ServerLevel level : event.getServer().m_129785_()) {
                // Levels are skipped only while the shared set is empty; because the cache is
                // shared, a non-empty set makes every level get swept.
                if (data(level).erased.isEmpty()) continue;
                for (Entity e : level.m_8583_()) {
                    if (e instanceof LivingEntity le && erased(level, le.m_6095_())) {
                        LogUtils.getLogger().info("[eternity] 锥形长矛：{} 被直接塞回世界 ⇒ 已摘掉",
                                le.m_6095_().m_147048_());
                        TaperClear.purge(le);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        try {
            // Unlike the other two paths, this check covers any entity type, not only living ones.
            if (!enabled() || !(event.getLevel() instanceof ServerLevel level)) return;
            if (!erased(level, event.getEntity().m_6095_())) return;
            event.setCanceled(true);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Saved form: the erased ids as a list of string tags under "erased", plus a token string that
     * load and save carry through unchanged.
     */
    public static final class Data extends SavedData {
        final Set<String> erased = new HashSet<>();
        String token = "";

        Data() {}

        static Data load(CompoundTag tag) {
            Data data = new Data();
            // Tag type 8 is the NBT string type; a missing key yields an empty list, so a fresh
            // tag loads as an empty set.
            ListTag list = tag.m_128437_("erased", 8);
            for (int i = 0; i < list.size(); i++) {
                data.erased.add(list.m_128778_(i));
            }
            // Without a stored "token" key, token stays at its empty default.
            if (tag.m_128441_("token")) data.token = tag.m_128461_("token");
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            // Comes from a HashSet, so the saved order is arbitrary and holds no duplicates.
            for (String id : erased) {
                list.add(StringTag.m_129297_(id));
            }
            tag.m_128365_("erased", list);
            tag.m_128359_("token", token == null ? "" : token);
            return tag;
        }
    }
}
