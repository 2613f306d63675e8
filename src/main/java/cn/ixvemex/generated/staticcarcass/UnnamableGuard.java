/*
 * Keeps a static reference to one UnnamableEntity and checks it once per server tick. It tests
 * whether the entity can still be found under its UUID and is still being ticked, and puts it back
 * into the level when either test fails. Putting it back tries the level's normal add, then
 * reflective writes into the level's entity storage; enough consecutive failures copy its saved
 * data into a new instance. attach and the start-up handler keep UnnamableLease in step with the
 * held entity, so after a restart the lease can adopt or recreate it.
 */
package cn.ixvemex.generated.staticcarcass;

import com.brisarel.TaperClear;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 看守唯一的 {@link UnnamableEntity}：在场时刷新 {@link UnnamableLease}，开服时按租约找回或重新生成；
 * 每个服务器 tick 检查它是否仍登记在实体表中、是否仍在被 tick（{@link UnnamableEntity#guardHeartbeat}），
 * 必要时重新塞回（正常入口失败则用 {@link #forceSeat} 直接写表）。
 * 连续 {@value #REBUILD_AFTER} 次塞不回时，换新 uuid 重建并经 NBT 继承状态。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class UnnamableGuard {
    private UnnamableGuard() {
    }

    private static final Logger LOG = LoggerFactory.getLogger("eternity");

    /** 塞回失败累积到此数 → 换新 uuid 重建 */
    private static final int REBUILD_AFTER = 40;

    /** 当前看守的实体。 */
    private static UnnamableEntity HOLD;
    /**
     * Consecutive reseat failures; reset by attach, by a check that finds the entity registered
     * and ticking, and by any successful reseat.
     */
    private static int failures;

    public static void attach(UnnamableEntity boss) {
        // Returns without effect for a null boss, a null level, or a level with f_46443_ set,
        // leaving the previous hold in place.
        if (boss == null || boss.m_9236_() == null || boss.m_9236_().f_46443_) return;
        HOLD = boss;
        failures = 0;
        // 记下在场租约：位置与血池
        if (boss.m_9236_() instanceof ServerLevel slevel && slevel.m_7654_() != null) {
            UnnamableLease.of(slevel.m_7654_())
                .mark(true, slevel, boss.m_20185_(), boss.m_20186_(), boss.m_20189_(), boss.poolHp());
        }
    }

    /** 开服后查租约：租约有效 → 在记录位置附近找活体并接管，找不到就按租约的血池重新生成 */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        UnnamableLease lease = UnnamableLease.of(server);
        if (!lease.active) return;
        ServerLevel level = dimension(server, lease.dimension);
        // An unknown or unparsable dimension id clears the lease instead of retrying on later
        // starts.
        if (level == null) { lease.mark(false, null, 0, 0, 0, 0); return; }
        // The search box reaches 128 blocks each side of the saved x and z, and spans the level
        // from m_141937_ to m_151558_ vertically.
        AABB box = new AABB(
                lease.x - 128, level.m_141937_(), lease.z - 128,
                lease.x + 128, level.m_151558_(), lease.z + 128);
        for (UnnamableEntity survivor : level.m_45976_(UnnamableEntity.class, box)) {
            // The first listed entity passing m_6084_ is adopted; any others in the box are left
            // alone.
            if (survivor.m_6084_()) { attach(survivor); return; }   // attach 已再 mark
        }
        UnnamableEntity fresh;
        try {
            fresh = (UnnamableEntity) GeneratedMod.UNNAMABLE.get().m_20615_(level);
        } catch (Throwable t) {
            return;
        }
        if (fresh == null) return;
        fresh.m_7678_(lease.x, lease.y, lease.z, 0.0F, 0.0F);
        fresh.restorePool(lease.pool);          // 新生体血池 = 租约记录的血池
        // forceSeat is tried only when m_7967_ returns false, through short-circuit evaluation.
        if (!level.m_7967_(fresh) && !forceSeat(level, fresh)) {
            lease.mark(false, null, 0, 0, 0, 0);   // 重新生成也失败 → 撤销租约，不再重试
            return;
        }
        attach(fresh);
        LOG.warn("[?] 存档恢复：按召唤凭据重新生成（血池 {}）", lease.pool);
    }

    private static ServerLevel dimension(MinecraftServer server, String id) {
        try {
            return server.m_129880_(ResourceKey.m_135785_(
                    Registries.f_256858_,
                    new ResourceLocation(id)));
        } catch (Throwable t) {
            return null;
        }
    }

    /** 若当前看守的是该 uuid，则放弃看守 */
    public static void detach(UUID uuid) {
        // Only the held entity's UUID clears the hold; other UUIDs are ignored.
        if (HOLD != null && HOLD.m_20148_().equals(uuid)) {
            HOLD = null;
        }
    }

    public static UnnamableEntity held() {
        return HOLD;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so the check happens once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        UnnamableEntity boss = HOLD;
        if (boss == null) return;
        if (boss.m_9236_() instanceof ServerLevel level) {
            recover(level, boss);
        }
    }

    private static void recover(ServerLevel level, UnnamableEntity boss) {
        if (level.f_46443_ || boss.m_9236_() != level) return;

        // 被锥形长矛划掉：撤销租约并放弃看守
        if (TaperClear.taperCleared(boss)) {
            UnnamableLease.of(level.m_7654_())
                .mark(false, level, boss.m_20185_(), boss.m_20186_(), boss.m_20189_(), 0.0F);
            HOLD = null;
            LOG.info("[?] 已被锥形长矛划掉 ⇒ 自愈让路、凭据撤销");
            return;
        }

        // While m_46749_ is false for the entity's block position the check is skipped, so no
        // failures accumulate then.
        if (!level.m_46749_(boss.m_20183_())) return;

        // 心跳：最近 5 刻内是否被 tick 过
        long now = level.m_46467_();
        // Example: heartbeat at 1000 counts as ticking through now = 1005 but not at 1006; with no
        // heartbeat yet, the entity counts as ticking while f_19797_ is at most 40.
        boolean ticking = boss.guardHeartbeat > 0L
                ? (now - boss.guardHeartbeat) <= 5L
                : boss.f_19797_ <= 40; // 还没有心跳记录：用存活刻数宽限

        // Three cases follow: the UUID maps to this very object, to another entity, or to nothing.
        Entity byId = level.m_8791_(boss.m_20148_());
        if (byId == boss) {
            // 仍在表里，但心跳停了也要重新塞回
            if (ticking) {
                boss.clearRemovalState();
                failures = 0;
            } else {
                LOG.warn("[?] 自愈：心跳停了 {} 刻（没被 tick）⇒ 塞回实体表", now - boss.guardHeartbeat);
                reseat(level, boss);
            }
            return;
        }
        if (byId != null) {
            // The failure counter is left unchanged here.
            return; // 同 uuid 已被别的实体占用——不抢
        }

        reseat(level, boss);
    }

    /**
     * 清掉移除状态后先走正常入口 {@code addFreshEntity}；失败则用 {@link #forceSeat} 直接写表。
     * 连续 {@value #REBUILD_AFTER} 次都写不进才换新 uuid 重建。
     */
    private static void reseat(ServerLevel level, UnnamableEntity boss) {
        boss.clearRemovalState();
        // Success also covers m_7967_ returning false while the UUID lookup already yields this
        // object.
        if (level.m_7967_(boss) || level.m_8791_(boss.m_20148_()) == boss) {
            LOG.warn("[?] 自愈：已被摘出世界登记 ⇒ 已重新塞回（走正常入口）");
            failures = 0;
            return;
        }
        if (forceSeat(level, boss)) {
            LOG.warn("[?] 自愈：正常入口被拦 ⇒ 已直接写进实体表（区段 ＋ uuid 索引 ＋ tick 列表）");
            failures = 0;
            return;
        }
        // Example: the 40th consecutive failure triggers rebuild and resets the counter to 0,
        // whether or not the rebuild succeeds.
        if (++failures >= REBUILD_AFTER) {
            failures = 0;
            rebuild(level, boss);
        }
    }

    /**
     * 绕过 {@code addFreshEntity}，用反射把实体直接写进
     * PersistentEntitySectionManager 的区段与 EntityLookup 索引，并加入 ServerLevel 的 EntityTickList，
     * 最后交给区块缓存登记追踪。区段或索引任一写入成功即返回 true；反射失败返回 false。
     */
    private static boolean forceSeat(ServerLevel level, UnnamableEntity boss) {
        boolean seated = false;
        try {
            Field mf = fieldOfType(level, "PersistentEntitySectionManager");
            // A missing manager field or value returns false before anything is written.
            if (mf == null) return false;
            Object manager = mf.get(level);
            if (manager == null) return false;

            Field sf = fieldOfType(manager, "EntitySectionStorage");
            Object sectionStorage = sf == null ? null : sf.get(manager);
            if (sectionStorage != null) {
                Method getSection = methodOf(sectionStorage.getClass(),
                        "getOrCreateSection", long.class);
                if (getSection != null) {
                    // The section is chosen from the entity's block position through
                    // ChunkPos.m_151388_.
                    Object section = getSection.invoke(sectionStorage,
                            ChunkPos.m_151388_(boss.m_20183_()));
                    Method add = methodOf(section.getClass(), "add", Object.class);
                    if (add != null) {
                        add.invoke(section, boss);
                        seated = true;
                    }
                }
            }

            Field lf = fieldOfType(manager, "EntityLookup");
            Object lookup = lf == null ? null : lf.get(manager);
            if (lookup != null) {
                for (Field f : allFields(lookup.getClass())) {
                    // The first Map-typed field holding a non-null map receives the entry, keyed
                    // by m_19879_; which field comes first follows getDeclaredFields order,
                    // subclass before superclass.
                    if (!Map.class.isAssignableFrom(f.getType())) continue;
                    f.setAccessible(true);
                    Object map = f.get(lookup);
                    if (map instanceof Map<?, ?> m) {
                        // 写入找到的第一个 Map 字段：按实体 id 索引
                        ((Map) m).put(boss.m_19879_(), boss);
                        seated = true;
                        break;
                    }
                }
            }

            Field tf = fieldOfType(level, "EntityTickList");
            Object tickList = tf == null ? null : tf.get(level);
            if (tickList != null) {
                Method add = methodOf(tickList.getClass(), "add", Entity.class);
                if (add != null) add.invoke(tickList, boss);
            }
            // This runs even when seated is false. Any exception, including one thrown after a
            // write succeeded, makes the method return false.
            level.m_7726_().m_8463_(boss);
            return seated;
        } catch (Throwable t) {
            LOG.warn("[?] 自愈：直接写实体表失败：{}", t.toString());
            return false;
        }
    }

    /** 找字段类型（或其父类、直接接口）的简单名等于 {@code typeName} 的第一个字段。 */
    private static Field fieldOfType(Object owner, String typeName) {
        // The owner's class chain is walked, and each field's type chain is walked as well.
        // Interfaces are checked only on the field's declared type, and a field whose
        // setAccessible throws is passed over.
        Class<?> c = owner.getClass();
        while (c != null && c != Object.class) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                while (t != null && t != Object.class) {
                    if (t.getSimpleName().equals(typeName)) {
                        try {
                            f.setAccessible(true);
                            return f;
                        } catch (Throwable ignored) {
                        }
                    }
                    for (Class<?> i : f.getType().getInterfaces()) {
                        if (i.getSimpleName().equals(typeName)) {
                            try {
                                f.setAccessible(true);
                                return f;
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                    t = t.getSuperclass();
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * Subclass fields come first, then each superclass in turn.
     */
    private static List<Field> allFields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        while (c != null && c != Object.class) {
            Collections.addAll(out, c.getDeclaredFields());
            c = c.getSuperclass();
        }
        return out;
    }

    /**
     * Parameter types must match exactly; a lookup or setAccessible failure moves the search to
     * the superclass.
     */
    private static Method methodOf(Class<?> c, String name, Class<?>... params) {
        while (c != null && c != Object.class) {
            try {
                Method m = c.getDeclaredMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (Throwable ignored) {
                c = c.getSuperclass();
            }
        }
        return null;
    }

    /** 换新 uuid 重建——状态经 NBT 继承 */
    private static void rebuild(ServerLevel level, UnnamableEntity old) {
        UnnamableEntity fresh;
        try {
            fresh = (UnnamableEntity) GeneratedMod.UNNAMABLE.get().m_20615_(level);
        } catch (Throwable t) {
            return;
        }
        if (fresh == null) return;
        // Saving and loading each swallow errors, so the new entity may carry a partial or empty
        // tag.
        CompoundTag tag = new CompoundTag();
        try {
            old.m_20240_(tag);
        } catch (Throwable ignored) {
        }
        try {
            fresh.m_20258_(tag);
        } catch (Throwable ignored) {
        }
        // Position and rotation are set after loading, overriding whatever the tag held.
        fresh.m_7678_(old.m_20185_(), old.m_20186_(), old.m_20189_(),
                old.m_146908_(), old.m_146909_());
        // attach runs only when the add succeeds; otherwise HOLD still points at the old entity.
        if (level.m_7967_(fresh)) {
            attach(fresh);
            LOG.warn("[?] 自愈：连续 {} 次塞回被拦 ⇒ 换新 uuid 重建（状态已继承）", REBUILD_AFTER);
        }
    }
}
