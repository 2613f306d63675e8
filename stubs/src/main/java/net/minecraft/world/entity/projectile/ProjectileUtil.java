// Stand-in for Minecraft's ProjectileUtil (not the real game): what a moving entity hits this tick: the nearest entity its box sweeps through, else the block in its way.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** getHitResultOnMoveVector: a block on the way cuts the move short; an entity met before that wins. */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(projectile.m_20184_());
        Level level = projectile.m_9236_();
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        HitResult entityHit = m_37304_(level, projectile, from, to,
                projectile.m_20191_().m_82369_(projectile.m_20184_()).m_82400_(1.0D), filter);
        return entityHit != null ? entityHit : hit;
    }

    /** getEntityHitResult: the entity in the area, other than the projectile, whose box (grown by
     *  0.3) the segment from-to meets first. */
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area,
                                           Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        EntityHitResult result = null;
        for (Entity candidate : level.m_6249_(projectile, area, filter)) {
            AABB box = candidate.m_20191_().m_82400_(0.3D);
            Vec3 point = box.m_82390_(from) ? from : box.m_82371_(from, to).orElse(null);
            if (point == null) continue;
            double distance = from.m_82557_(point);
            if (distance < best) {
                best = distance;
                result = new EntityHitResult(candidate, point);
            }
        }
        return result;
    }
}
