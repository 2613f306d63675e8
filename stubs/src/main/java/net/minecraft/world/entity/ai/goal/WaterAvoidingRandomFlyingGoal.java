// Stand-in for Minecraft's WaterAvoidingRandomFlyingGoal (not the real game): now and then, when idle, fly to a random point near the mob.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomFlyingGoal extends Goal {
    /** One chance in this many per tick to start a flight. */
    private static final int INTERVAL = 120;
    private final PathfinderMob mob;
    private final double speedModifier;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public WaterAvoidingRandomFlyingGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        RandomSource random = mob.m_217043_();
        if (!mob.m_21573_().m_26571_() || random.m_188503_(INTERVAL) != 0) return false;
        // Up to 10 blocks away horizontally and 7 up or down.
        wantedX = mob.m_20185_() + random.m_188503_(21) - 10;
        wantedY = mob.m_20186_() + random.m_188503_(15) - 7;
        wantedZ = mob.m_20189_() + random.m_188503_(21) - 10;
        return true;
    }

    @Override
    public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }

    @Override
    public void m_8056_() { mob.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier); }

    @Override
    public void m_8041_() { mob.m_21573_().m_26573_(); }
}
