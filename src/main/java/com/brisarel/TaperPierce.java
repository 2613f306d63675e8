/*
 * Gives a player a timed state, stored in persistent data as an absolute level-time deadline, and
 * reports whether a damage source comes from a player in that state, whether that player is the
 * source's m_7639_ entity, the direct entity, or the owner of a projectile.
 */
package com.brisarel;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

public final class TaperPierce {

    /**
     * Length of the state in level ticks: a grant at time 5000 stores 6200, which is active
     * through 6199 and ends at 6200.
     */
    public static final int TICKS = 1200;
    private static final String KEY = "EternityTaperPierceUntil";

    private TaperPierce() {}

    public static void grant(Player player){
        // A new grant overwrites the deadline instead of adding to what is left.
        player.getPersistentData().m_128356_(KEY, player.m_9236_().m_46467_() + TICKS);
    }

    public static boolean active(Player player) {
        long until = player.getPersistentData().m_128454_(KEY);
        // A missing key reads as 0, so a player who was never granted the state is inactive.
        return until > 0 && player.m_9236_().m_46467_() < until;
    }

    public static boolean bypasses(DamageSource source) {
        if (source == null) return false;
        if (source.m_7639_() instanceof Player m && active(m)) return true;
        Entity direct = source.m_7640_();
        if (direct instanceof Player d && active(d)) return true;
        if (direct instanceof Projectile p
                && p.m_19749_() instanceof Player o && active(o)) return true;
        return false;
    }
}
