// Stand-in for Minecraft's NearestAttackableTargetGoal (not the real game): every so often, make the nearest living entity of a kind within follow range (seen, if required, and passing the filter) the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob f_26135_; // mob
    protected final Class<T> f_26048_; // targetType
    protected final int f_26049_; // randomInterval
    protected final boolean f_26136_; // mustSee
    private final Predicate<LivingEntity> selector;
    protected LivingEntity f_26050_; // target

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    /**
     * The mustReach argument is ignored here, unlike Minecraft, where a true value also requires
     * that a path to the candidate can be found before it becomes the target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, Predicate<LivingEntity> selector) {
        this.f_26135_ = mob;
        this.f_26048_ = targetType;
        this.f_26049_ = randomInterval;
        this.f_26136_ = mustSee;
        this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    /**
     * This stub falls back to 16 when the mob lacks follow range, unlike Minecraft, which reads
     * the attribute's value and throws for a mob without that attribute.
     */
    private double followRange() {
        AttributeInstance range = f_26135_.m_21051_(Attributes.f_22277_);
        return range == null ? 16.0D : range.m_22135_();
    }

    private boolean suitable(LivingEntity candidate) {
        if (candidate == f_26135_ || !candidate.m_6084_() || candidate.m_5833_()) return false;
        if (candidate instanceof Player player && player.m_7500_()) return false;
        if (candidate.m_20280_(f_26135_) > followRange() * followRange()) return false;
        if (selector != null && !selector.test(candidate)) return false;
        return !f_26136_ || f_26135_.m_142582_(candidate);
    }

    @Override
    public boolean m_8036_() {
        if (f_26049_ > 0 && f_26135_.m_217043_().m_188503_(f_26049_) != 0) return false;
        double range = followRange();
        f_26050_ = f_26135_.m_9236_().m_6443_(f_26048_, f_26135_.m_20191_().m_82377_(range, 4.0D, range), this::suitable)
                .stream().min(Comparator.comparingDouble(candidate -> candidate.m_20280_(f_26135_))).orElse(null);
        return f_26050_ != null;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity current = f_26135_.m_5448_();
        return current != null && current.m_6084_() && !current.m_5833_()
                && current.m_20280_(f_26135_) <= followRange() * followRange();
    }

    @Override
    public void m_8056_() { f_26135_.m_6710_(f_26050_); }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        f_26050_ = null;
    }
}
