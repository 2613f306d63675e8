/*
 * Removes a living target from a server level without leaving traces behind, and settles its loot
 * after a short delay. The clear entry point takes these steps in order. It marks the target as
 * cleared and revokes a summon lease for one entity type. It then fractures and hides boss bars
 * and credits the killer. It strips the target from level lists, section storage and client views.
 * Last, it queues loot and records the type for erasure. A target counts as cleared through an
 * in-memory UUID set or through a per-world token written into its persistent data, which
 * taperCleared checks in that order.
 */
package com.brisarel;

import cn.ixvemex.generated.staticcarcass.UnnamableEntity;
import cn.ixvemex.generated.staticcarcass.UnnamableGuard;
import cn.ixvemex.generated.staticcarcass.UnnamableLease;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntitySectionStorage;

/** Removes a target without residue (boss bars, level lists, client copies) and settles its loot after a delay. */
public final class TaperClear {
    /**
     * Loot runs this many server ticks after the clear, so a clear at tick 1000 queues a TickTask
     * for tick 1045.
     */
    private static final int LOOT_DELAY_TICKS = 45;
    /**
     * The stored value is the world token, not a flag, so a mark only counts while it equals the
     * currently resolved token.
     */
    private static final String CLEARED_KEY = "eternity_taper_cleared";
    private TaperClear() {}
    /**
     * With no killer, the damage source falls back to the boss's own generic source and the
     * killer-only calls are skipped.
     */
    public static boolean clear(LivingEntity boss) { return clear(boss, null); }

    // Targets cleared this session; the persistent-data token marks them across reloads.
    private static final Set<UUID> CLEARED = ConcurrentHashMap.newKeySet();
    /**
     * Once resolved, the cached value is returned for every later entity without checking its
     * level again.
     */
    private static String token; // per-world token from TaperErasure's saved data; null until resolved

    /**
     * The UUID is always added, but the persistent mark is written only when a token can be
     * resolved, so on a client-side entity with no cached token only the session set changes.
     */
    private static void markCleared(Entity e) {
        if (e == null) return;
        CLEARED.add(e.m_20148_());
        String tok = token(e);
        if (tok != null) {
            e.getPersistentData().m_128359_(CLEARED_KEY, tok);
        }
    }

    /**
     * After a restart the set is empty, so a target is recognised only through its persistent
     * mark, and only once some server-side entity has resolved the token.
     */
    public static boolean taperCleared(Entity e) {
        if (e == null) return false;
        if (CLEARED.contains(e.m_20148_())) return true;
        String tok = token(e);
        return tok != null && tok.equals(e.getPersistentData().m_128461_(CLEARED_KEY));
    }

    /**
     * Creates the token lazily: missing or empty saved data gets a random UUID with its dashes
     * stripped (32 hex characters) and is marked dirty so it persists; any failure returns null
     * and leaves the field null, so the next call retries.
     */
    private static String token(Entity e) {
        if (token != null) {
            return token;
        }
        if (!(e.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        try {
            TaperErasure.Data data = TaperErasure.data(level);
            if (data.token == null || data.token.isEmpty()) {
                data.token = UUID.randomUUID().toString().replace("-", "");
                data.m_77762_();
            }
            token = data.token;
            return token;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static boolean clear(LivingEntity boss, Player killer) {
        // Null targets, client-side levels and players are refused before anything is marked.
        if (boss == null || boss.m_9236_().m_5776_() || boss instanceof Player) return false;
        // Marking comes before the removed check, so a target that is already gone is still
        // recorded as cleared even though clear returns false.
        markCleared(boss);
        if (boss instanceof UnnamableEntity && boss.m_9236_() instanceof ServerLevel slvl) {
            try {
                // Revoke its summon lease so re-entering the world never spawns it again.
                UnnamableLease.of(slvl.m_7654_())
                        .mark(false, slvl, boss.m_20185_(), boss.m_20186_(), boss.m_20189_(), 0f);
                // Detach it from the containment guard as well.
                UnnamableGuard.detach(boss.m_20148_());
                LogUtils.getLogger().info("[eternity] 锥形长矛：已撤掉「？」的召唤凭据（重进世界不会再生成）");
            } catch (Throwable ignored) {}
        }
        // An already-removed target stops here, after the mark and the lease revocation have
        // already run.
        if (boss.m_213877_()) return false;
        // Bar UUIDs are gathered here, before clearBar hides the bars, and handed to the fracture
        // call.
        try { SpearThrustNetwork.fracture(boss, barIds(boss)); }
        catch (RuntimeException e) { LogUtils.getLogger().debug("Spear fracture unavailable", e); }
        try { clearBar(boss); } catch (Throwable ignored) {}
        // Computed before removal because the delayed loot task reuses it; a ServerPlayer killer
        // yields a player attack source.
        DamageSource source = killer instanceof ServerPlayer sp
                ? sp.m_269291_().m_269075_(sp) : boss.m_269291_().m_287172_();
        try {
            // These calls run only for a ServerPlayer killer, and any failure is swallowed so
            // removal still proceeds.
            if (killer instanceof ServerPlayer sp) {
                boss.m_6598_(sp);
                boss.m_6703_(sp);
                sp.m_5993_(boss, 0, sp.m_269291_().m_269075_(sp));
            }
        } catch (Throwable ignored) {}
        // No residue: disappear from every list the level still holds
        removeEverywhere(boss);
        // Loot is queued after removal, so generation works from the captured boss, killer and
        // source rather than a live entity.
        scheduleLoot(boss, killer, source);
        try {
            // The type is recorded for erasure only when that feature reports itself enabled and
            // the level is a ServerLevel.
            if (TaperErasure.enabled() && boss.m_9236_() instanceof ServerLevel aLvl) {
                TaperErasure.record(aLvl, boss.m_6095_());
            }
        } catch (Throwable ignored) {}
        LogUtils.getLogger().info("[eternity] 锥形长矛清除：{}（已移除={}）",
                boss.m_6095_().m_147048_(), Boolean.valueOf(boss.m_213877_()));
        // The result reflects only the final removal state, not whether each cleanup step
        // succeeded.
        return boss.m_213877_();
    }

    /**
     * Without a server or ServerLevel, loot drops immediately via reflection; otherwise it is
     * deferred, and a failure inside generation is logged as a warning instead of propagating into
     * the tick loop.
     */
    private static void scheduleLoot(LivingEntity boss, Player killer, DamageSource source) {
        MinecraftServer server = boss.m_20194_();
        if (server == null || !(boss.m_9236_() instanceof ServerLevel slvl)) {
            dropLoot(boss);
            return;
        }
        final int at = server.m_129921_() + LOOT_DELAY_TICKS;
        server.m_6937_(new TickTask(at, () -> {
            try {
                TaperLoot.generate(slvl, killer, boss, source);
                LogUtils.getLogger().info("[eternity] 锥形长矛：{} 的掉落已在特效之后结算", boss.m_6095_().m_147048_());
            } catch (Throwable t) {
                LogUtils.getLogger().warn("[eternity] 锥形长矛：掉落结算失败 —— {}", t.toString());
            }
        }));
    }

    private static void dropLoot(LivingEntity boss) {
        // Two method names are tried in turn; the first that resolves and runs ends the loop, and
        // if both fail nothing drops and nothing is logged.
        for (String name : new String[]{"dropAllDeathLoot", "m_6662_"}) {
            try {
                Method drop = LivingEntity.class.getDeclaredMethod(name, DamageSource.class);
                drop.setAccessible(true);
                drop.invoke(boss, boss.m_9236_().m_269111_().m_287172_());
                return;
            } catch (Throwable ignored) {}
        }
    }

    /** Strips the boss bar and removes the target from every level list and index, without running its death logic. */
    static void purge(LivingEntity boss) {
        try { clearBar(boss); } catch (Throwable ignored) {}
        removeEverywhere(boss);
    }

    private static void removeEverywhere(LivingEntity boss) {
        // Removal escalates: KILLED first, then every RemovalReason until the entity reports
        // removal, then a direct set with KILLED as a last resort.
        try { boss.m_142687_(Entity.RemovalReason.KILLED); } catch (Throwable ignored) {}
        if (!boss.m_213877_()) for (Entity.RemovalReason reason : Entity.RemovalReason.values()) {
            try { boss.m_142687_(reason); } catch (Throwable ignored) {}
            if (boss.m_213877_()) break;
        }
        if (!boss.m_213877_()) try { boss.m_142467_(Entity.RemovalReason.KILLED); } catch (Throwable ignored) {}
        if (boss.m_9236_() instanceof ServerLevel slvl) {
            try {
                // The tick list is located by the exact type name of a field and cleared through
                // its public remove(Entity).
                Object tickList = fieldOfType(slvl, "net.minecraft.world.level.entity.EntityTickList");
                if (tickList != null) tickList.getClass().getMethod("remove", Entity.class).invoke(tickList, boss);
            } catch (Throwable ignored) {}
            try { slvl.m_7726_().m_8443_(boss); } catch (Throwable ignored) {}
            try {
                // Each player in this level is sent the remove packet so client copies disappear
                // even if tracking missed them.
                ClientboundRemoveEntitiesPacket packet = new ClientboundRemoveEntitiesPacket(boss.m_19879_());
                for (ServerPlayer player : slvl.m_6907_()) {
                    player.f_8906_.m_9829_(packet);
                }
            } catch (Throwable ignored) {}
            try {
                // Walks every chunk and section in the persistent section storage; a section is
                // deleted only when this entity was actually removed from it and it is now empty.
                Object manager = fieldOfType(slvl, "net.minecraft.world.level.entity.PersistentEntitySectionManager");
                Object storage = manager == null ? null : fieldOfType(manager, "net.minecraft.world.level.entity.EntitySectionStorage");
                if (storage instanceof EntitySectionStorage<?> stored) {
                    for (long chunk : stored.m_156857_().toLongArray()) {
                        for (long section : stored.m_156861_(chunk).toArray()) {
                            Object found = stored.m_156895_(section);
                            if (found != null && (Boolean) found.getClass().getMethod("remove", Object.class).invoke(found, boss)
                                    && (Boolean) found.getClass().getMethod("isEmpty").invoke(found)) {
                                stored.m_156897_(section);
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Searches from the runtime class upward and returns the first field whose declared type name
     * matches exactly, so a subclass-typed field does not match; an inaccessible match is skipped
     * and null means nothing was found.
     */
    private static Object fieldOfType(Object owner, String typeName) {
        for (Class<?> type = owner.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType().getName().equals(typeName)) {
                    try {
                        field.setAccessible(true);
                        return field.get(owner);
                    } catch (Throwable ignored) {}
                }
            }
        }
        return null;
    }

    /**
     * Only instance BossEvent fields on the boss and, for the dragon, its fight object are read;
     * UUIDs are deduplicated and capped at eight.
     */
    private static List<UUID> barIds(LivingEntity boss) {
        List<UUID> ids = new ArrayList<>();
        Object fight = boss instanceof EnderDragon dragon ? dragon.m_31158_() : null;
        for (Object owner : new Object[]{boss, fight}) {
            if (owner == null) continue;
            for (Class<?> c = owner.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    if (!BossEvent.class.isAssignableFrom(f.getType())) continue;
                    try {
                        if (!f.trySetAccessible()) continue;
                        Object obj = f.get(owner);
                        if (obj instanceof BossEvent b
                                && !ids.contains(b.m_18860_()) && ids.size() < 8) ids.add(b.m_18860_());
                    } catch (IllegalAccessException ignored) {}
                }
            }
        }
        return ids;
    }
    /**
     * Unlike barIds, static fields are included; each bar is hidden and emptied of players by
     * reflective name lookup, and a null field is skipped.
     */
    private static void clearBar(LivingEntity boss) {
        for (Class<?> c = boss.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (BossEvent.class.isAssignableFrom(f.getType())) {
                    try {
                        f.setAccessible(true);
                        Object bar = f.get(boss);
                        if (bar == null) continue;
                        try { bar.getClass().getMethod("setVisible", boolean.class).invoke(bar, false); }
                        catch (Throwable ignored) {}
                        try { bar.getClass().getMethod("removeAllPlayers").invoke(bar); }
                        catch (Throwable ignored) {}
                    } catch (Throwable ignored) {}
                }
            }
        }
    }
    /**
     * Clears two attributes, two effects and one flag; each group has its own guard so a failure
     * in one still lets the rest run.
     */
    public static void zeroReduction(LivingEntity boss) {
        try {
            clearAttribute(boss, Attributes.f_22284_);
            clearAttribute(boss, Attributes.f_22285_);
        } catch (Throwable ignored) {}
        try {
            boss.m_21195_(MobEffects.f_19606_);
            boss.m_21195_(MobEffects.f_19617_);
        } catch (Throwable ignored) {}
        try { boss.m_20331_(false); } catch (Throwable ignored) {}
    }
    private static void clearAttribute(LivingEntity boss, Attribute attribute) {
        var instance = boss.m_21051_(attribute);
        if (instance == null) return;
        // The modifiers are copied first because removing them alters the live collection;
        // afterwards the base is zeroed too, so a base of 20 with a +4 modifier ends at 0.
        for (var modifier : new ArrayList<>(instance.m_22122_())) {
            try { instance.m_22120_(modifier.m_22209_()); } catch (Throwable ignored) {}
        }
        instance.m_22100_(0.0);
    }
}
