/*
 * Settles hits of flagged thrown tridents on the Forge bus. It runs at highest priority and also
 * receives events that are already cancelled. onImpact keeps only tridents with the spear
 * projectile flag that struck a non-player living entity, and root walks multipart parts up to
 * their owner. It then passes the target to resolve; a true result cancels the event, and without
 * the creative flag the trident is also discarded. resolve is public and is also called by the
 * thrown spear and the creative thrust, so its creative clear, own-entity grant and health-bypass
 * branches apply to every delivery path.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 命中结算。响应 Forge 的 {@link ProjectileImpactEvent}：带长矛标记的三叉戟命中非玩家生物时结算，
 * 结算成功则取消事件（生存版同时移除三叉戟）。命中玩家直接跳过。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TaperedSpearImpact {
    private TaperedSpearImpact() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onImpact(ProjectileImpactEvent event) {
        // Catching Throwable means that when any downstream call throws, the event stays
        // uncancelled and the exception is only logged.
        try {
            if (!(event.getProjectile() instanceof ThrownTrident trident)) return;
            CompoundTag data = trident.getPersistentData();
            if (!data.m_128471_(TaperedSpearItem.TAG_PROJECTILE)) return;
            // A block hit gives null here, which root turns into null, so the return below is
            // taken.
            Entity hit = event.getRayTraceResult() instanceof EntityHitResult ehr ? ehr.m_82443_() : null;
            LivingEntity living = root(hit);
            // Players are never settled, even by a creative-flagged trident.
            if (living == null || living instanceof Player) return;
            boolean creative = data.m_128471_(TaperedSpearItem.TAG_PROJECTILE_CREATIVE);
            Player owner = trident.m_19749_() instanceof Player p ? p : null;
            // On a false result the event is left uncancelled, so the trident's normal impact
            // still happens.
            if (!resolve(living, owner, creative)) return;
            if (!creative) trident.m_146870_();
            event.setCanceled(true);
        } catch (Throwable t) {
            LogUtils.getLogger().warn("[eternity] 锥形长矛命中结算异常：{}", t.toString());
        }
    }

    /** 沿 {@link PartEntity} 的父链向上（最多 8 层），找到所属的 {@link LivingEntity}。 */
    static LivingEntity root(Entity hit) {
        Entity e = hit;
        // Each step replaces e with its parent, and the bound of 8 stops a very deep or cyclic
        // chain. Example: a part whose parent is a living entity returns that entity after one
        // step, while a plain living entity returns itself after zero steps.
        for (int i = 0; i < 8 && e instanceof PartEntity<?> part; i++) e = part.getParent();
        return e instanceof LivingEntity living ? living : null;
    }

    // ---------- 结算 ----------

    public static boolean resolve(LivingEntity living, Player owner, boolean creative) {
        // Creative settlement reports success no matter what the clear does.
        if (creative) {
            TaperClear.clear(living, owner);
            return true;
        }
        // Entities whose class is in this mod's packages never get the health bypass. This branch
        // returns true even without an owner, so the caller still removes the spear or cancels the
        // impact.
        if (isOurEntity(living)) {
            // 自家实体：给投掷者授予穿透效果并扣一把长矛。
            if (owner != null) {
                TaperPierce.grant(owner);
                owner.m_5661_(Component.m_237113_("[锥形长矛] 已插中：60 秒内不再受限伤。"), true);
                consume(owner);
            }
            return true;
        }
        // Only when installFor reports success does the code zero the reduction, start the recheck
        // watch and possibly consume a spear. The chat message below is sent either way.
        boolean ok = EternityHealthBypass.installFor(living);
        if (ok) {
            TaperClear.zeroReduction(living);
            EternityHealthRecheck.watch(living);
            // 创造模式不扣长矛。
            if (owner != null && !owner.m_150110_().f_35937_) consume(owner);
        }
        if (owner != null) {
            owner.m_5661_(Component.m_237113_(ok ? "[锥形长矛] 已脱壳：它的血量结构回到原版。若减伤还在，说明那一层不在这条链上。"
                : "[锥形长矛] 对它无效：这个目标不吃血量脱壳。"), true);
        }
        return ok;
    }

    /** 按类名判断是否为自家实体。 */
    private static boolean isOurEntity(LivingEntity entity) {
        String name = entity.getClass().getName();
        return name.startsWith("com.brisarel.") || name.startsWith("cn.ixvemex.");
    }

    /** 最多扣一把生存版长矛：先找主背包，再找副手。 */
    private static void consume(Player owner) {
        Inventory inv = owner.m_150109_();
        // The main list is scanned first in slot order, and the first non-creative spear found
        // loses one item. The offhand list is only scanned when the main list has none, and if
        // neither holds one, nothing is consumed.
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            ItemStack stack = inv.f_35974_.get(i);
            if (stack.m_41720_() instanceof TaperedSpearItem spear && !spear.isCreativeVersion()) {
                stack.m_41774_(1);
                inv.m_6596_();
                return;
            }
        }
        for (int i = 0; i < inv.f_35976_.size(); i++) {
            ItemStack stack = inv.f_35976_.get(i);
            if (stack.m_41720_() instanceof TaperedSpearItem spear && !spear.isCreativeVersion()) {
                stack.m_41774_(1);
                inv.m_6596_();
                return;
            }
        }
    }
}
