/*
 * Decides whether a requested position write for an entity should be refused, returning true to
 * refuse it. Only players that pass SeaOfLawsGuard.hasRelic or SeaOfLawsOwnership.recentlyOwned
 * are checked. For those players, the write is refused only when three things hold: the target
 * lies within 2 blocks of the point given by m_20185_/m_20186_/m_20189_, it is not effectively
 * that same point, and it exactly equals the f_19854_/f_19855_/f_19856_ fields. A shared counter
 * throttles logging of refusals.
 */
package com.brisarel.gate;

import com.brisarel.SeaOfLawsGuard;
import com.brisarel.SeaOfLawsOwnership;
import com.mojang.logging.LogUtils;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class EternityPosGuard {
    /**
     * Process-wide count of refused writes; it only grows, and it drives the log throttling.
     */
    private static final AtomicLong BLOCKED = new AtomicLong();

    private EternityPosGuard() {
    }

    public static boolean block(final Object entity, final double x, final double y, final double z) {
    	try {
    	 if (!(entity instanceof final Player player)) {
             return false;
         }

         if (!SeaOfLawsGuard.hasRelic(player) && !SeaOfLawsOwnership.recentlyOwned(player)) {
             return false;
         }
         
         final Entity self = player;
         final double dx = x - self.m_20185_();
         final double dy = y - self.m_20186_();
         final double dz = z - self.m_20189_();
         final double distSq = dx * dx + dy * dy + dz * dz;
         // The squared-distance thresholds work like this: 1e-9 treats the target as unchanged,
         // and 4.0 is a 2-block radius, so a target 1.5 away gives 2.25 and counts as nearby.
         final boolean sameAsNow = distSq < 1.0E-9;
         final boolean nearby = distSq > 1.0E-9 && distSq <= 4.0;
         final boolean teleport = !sameAsNow && nearby
                 && x == self.f_19854_ && y == self.f_19855_ && z == self.f_19856_;
         if (!teleport) {
             return false;
         }
         final long n = BLOCKED.incrementAndGet();
         // Logs the first 20 refusals and then only every 200th (200, 400, ...), so blocking on
         // every tick does not flood the log.
         if (n <= 20 || n % 200 == 0) {
         	LogUtils.getLogger().info("[eternity] 位置守卫：拦下位置回写（第 {} 次）{} 目标=({},{},{}) 当前=({},{},{}) 上一刻=({},{},{}) 位移={}",
                     n, player.m_7755_().getString(), x, y, z,
                     self.m_20185_(), self.m_20186_(), self.m_20189_(),
                     self.f_19854_, self.f_19855_, self.f_19856_, Math.sqrt(distSq));
         }
         return true;
    	}
         catch (final Throwable ignored) {
             return false;
         }
    }
}
