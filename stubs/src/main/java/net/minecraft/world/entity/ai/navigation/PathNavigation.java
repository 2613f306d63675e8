// Stand-in for Minecraft's PathNavigation (not the real game): moveTo sets a straight path to a destination; each tick hands the next point to the mob's move control.
package net.minecraft.world.entity.ai.navigation;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob f_26494_; // mob
    protected final Level f_26495_; // level
    protected Path f_26496_; // path
    protected double f_26497_; // speedModifier

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    public boolean m_26519_(double x, double y, double z, double speed) { // moveTo
        return m_26536_(new Path(List.of(new Vec3(x, y, z))), speed);
    }

    public boolean m_5624_(Entity entity, double speed) { // moveTo(entity)
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
    }

    public boolean m_26536_(Path path, double speed) { // moveTo(path)
        if (path == null || path.m_77392_()) {
            this.f_26496_ = null;
            return false;
        }
        this.f_26496_ = path;
        this.f_26497_ = speed;
        return true;
    }

    public Path m_26570_() { return f_26496_; } // getPath

    public boolean m_26571_() { return f_26496_ == null || f_26496_.m_77392_(); } // isDone

    public void m_26573_() { f_26496_ = null; } // stop

    /** tick: skips points already reached, then asks the move control for the next one. */
    public void m_7638_() {
        while (!m_26571_() && reached(f_26496_.m_77380_(f_26494_))) f_26496_.m_77374_();
        if (m_26571_()) return;
        Vec3 next = f_26496_.m_77380_(f_26494_);
        f_26494_.m_21566_().m_6849_(next.f_82479_, next.f_82480_, next.f_82481_, f_26497_);
    }

    /** How close the mob must come to a point: half its width, at least 0.75 minus that. */
    protected double reach() {
        float width = f_26494_.m_20205_();
        return width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
    }

    protected boolean reached(Vec3 point) {
        double dx = point.f_82479_ - f_26494_.m_20185_();
        double dy = point.f_82480_ - f_26494_.m_20186_();
        double dz = point.f_82481_ - f_26494_.m_20189_();
        return dx * dx + dz * dz < reach() * reach() && Math.abs(dy) < 1.0D;
    }
}
