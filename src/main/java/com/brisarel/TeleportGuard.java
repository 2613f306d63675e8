/*
 * Keeps the two guarded entity types in place in two ways: their teleport events are cancelled
 * outright, and their dimension travel is cancelled unless allowOnce registered them on the
 * current tick. At the end of every server tick, push also checks each guarded entity and puts it
 * back where it last stood if it jumped more than MAX_STEP blocks without a registration. The last
 * accepted position and the registration tick live in the entity's persistent NBT, which is how
 * the event handlers and the tick check share state. A registration must be made on the same tick
 * as the move it covers.
 */
package com.brisarel;

import cn.ixvemex.generated.bboss9.BlackSunEntity;
import cn.ixvemex.generated.mod4a201094.QuetzalEntity;

import com.mojang.logging.LogUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 反传送：黑日、鹰神不允许被瞬移或跨维度搬运。
 *
 * <p>两层保险：
 * <ol>
 *   <li><b>直接取消传送</b>：对黑日、鹰神监听 {@link EntityTeleportEvent} 并取消；跨维度则仅在未经
 *       {@link #allowOnce} 登记时取消。</li>
 *   <li><b>拉回兜底</b>：每 tick 记录守卫实体的位置；若本 tick 它移动超过 {@link #MAX_STEP} 格且未登记，
 *       视作被外部传送，拉回上一位置。</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TeleportGuard {

    /** 单 tick 合法移动上限（格）；逾此即判定为瞬移。 */
    public static final double MAX_STEP = 8.0;
    /**
     * The last accepted position, written by remember and read by push; being persistent data, it
     * travels with the entity.
     */
    public static final String TAG_X = "EternityTpX";
    public static final String TAG_Y = "EternityTpY";
    public static final String TAG_Z = "EternityTpZ";
    /** 本实体的自主传送登记：值为登记时的 tick；tick 不等即过期。 */
    public static final String TAG_OK = "EternityTpOk";

    /**
     * Holds only static handlers and helpers, so it is never instantiated.
     */
    private TeleportGuard() {}

    /**
     * The one type test that every handler and the tick scan use; any other entity passes through
     * untouched.
     */
    public static boolean guarded(Entity entity) {
        return entity instanceof BlackSunEntity || entity instanceof QuetzalEntity;
    }

    /**
     * Allow the entity's own movement once, for the current tick only: a dimension change is let
     * through and a large position jump is not pulled back. Other teleport events stay cancelled.
     */
    public static void allowOnce(Entity entity) {
        // Stores the current tick number rather than a flag, so a registration made on tick 100
        // matches only while allowedNow still sees tick 100 and goes stale from tick 101 on, even
        // if push never removes it.
        entity.getPersistentData().m_128356_(TAG_OK, entity.m_9236_().m_46467_());
    }

    /** 本实体本 tick 是否已登记自主传送（登记 tick 与当前 tick 相等才有效）。 */
    private static boolean allowedNow(Entity entity) {
        CompoundTag tag = entity.getPersistentData();
        // Both the key's presence and an exact tick match are required; a value from any earlier
        // tick is ignored.
        return tag.m_128441_(TAG_OK) && tag.m_128454_(TAG_OK) == entity.m_9236_().m_46467_();
    }

    /**
     * Highest priority, so the cancellation is in place before lower-priority listeners run;
     * allowOnce is not consulted here, so every teleport event for a guarded entity is refused.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onTeleport(EntityTeleportEvent event) {
        if (guarded(event.getEntity())) {
            event.setCanceled(true);
            log(event.getEntity(), "传送事件被拦（" + event.getClass().getSimpleName() + "）");
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDimension(EntityTravelToDimensionEvent event) {
        // Unlike plain teleports, dimension travel is let through when the entity was registered
        // on this tick.
        if (guarded(event.getEntity()) && !allowedNow(event.getEntity())) {
            event.setCanceled(true);
            log(event.getEntity(), "跨维度被拦");
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        // The check runs only in the END phase, after entities have moved for the tick, so each
        // tick's whole movement is measured at once.
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerLevel level : event.getServer().m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (guarded(entity)) push(level, entity);
            }
        }
    }

    /** 追溯 tick 末位置；本 tick 内的瞬移距离若超上限则拉回上一位置。 */
    private static void push(ServerLevel level, Entity entity) {
        CompoundTag tag = entity.getPersistentData();
        double x = entity.m_20185_(), y = entity.m_20186_(), z = entity.m_20189_();
        // On the first check there is no stored position to compare against, so the entity is only
        // recorded.
        if (!tag.m_128441_(TAG_X)) {                 // 首登：仅记录，不判定
            remember(entity, x, y, z);
            return;
        }
        double dx = x - tag.m_128459_(TAG_X);
        double dy = y - tag.m_128459_(TAG_Y);
        double dz = z - tag.m_128459_(TAG_Z);
        // Straight-line distance from the stored position: a move from (0,64,0) to (6,64,6) is √72
        // ≈ 8.49 > 8 and gets pulled back, while (5,64,5) is ≈ 7.07 and is accepted.
        double moved = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // 已登记的自主传送：不拉回，位置停在新处。
        if (moved > MAX_STEP && !allowedNow(entity)) {
            // 瞬移：拉回上一位置，速度清零
            entity.m_6021_(tag.m_128459_(TAG_X), tag.m_128459_(TAG_Y), tag.m_128459_(TAG_Z));
            entity.m_20256_(Vec3.f_82478_);
            log(entity, String.format("位移 %.1f 格（> %.1f）⇒ 判定为被外部传送 ⇒ 已拉回", moved, MAX_STEP));
        } else {
            remember(entity, x, y, z);
            // The registration is removed as soon as its move has been accepted, so it cannot
            // cover a later jump within the same tick.
            tag.m_128473_(TAG_OK);                   // 已处理完的登记即刻清理
        }
    }

    private static void remember(Entity entity, double x, double y, double z) {
        CompoundTag tag = entity.getPersistentData();
        tag.m_128347_(TAG_X, x);
        tag.m_128347_(TAG_Y, y);
        tag.m_128347_(TAG_Z, z);
    }

    private static void log(Entity entity, String message) {
        // Every cancellation and pull-back is logged as a warning, together with the entity's
        // display name.
        LogUtils.getLogger().warn("[eternity] 反传送：{} ⇒ {}", entity.m_7755_().getString(), message);
    }
}
