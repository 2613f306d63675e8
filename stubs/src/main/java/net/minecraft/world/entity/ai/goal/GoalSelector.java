// Stand-in for Minecraft's GoalSelector (not the real game): goals by priority; each tick stops finished ones, starts usable ones whose controls are free, ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) { // addGoal
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
    }

    /** tick: a running goal that can no longer continue stops; a goal that can be used starts when no
     *  running goal of equal or higher priority holds one of its controls (lower ones are interrupted). */
    public void m_25373_() {
        for (WrappedGoal wrapped : new ArrayList<>(goals)) {
            if (wrapped.m_7620_() && !wrapped.m_8045_()) wrapped.m_8041_();
        }
        for (WrappedGoal wrapped : new ArrayList<>(goals)) {
            if (wrapped.m_7620_() || !canTake(wrapped) || !wrapped.m_8036_()) continue;
            for (WrappedGoal other : goals) {
                if (other != wrapped && other.m_7620_() && shares(other, wrapped)) other.m_8041_();
            }
            wrapped.m_8056_();
        }
        for (WrappedGoal wrapped : new ArrayList<>(goals)) {
            if (wrapped.m_7620_()) wrapped.m_8037_();
        }
    }

    private boolean canTake(WrappedGoal candidate) {
        for (WrappedGoal other : goals) {
            if (other == candidate || !other.m_7620_() || !shares(other, candidate)) continue;
            if (other.m_26012_() <= candidate.m_26012_() || !other.m_6767_()) return false;
        }
        return true;
    }

    private static boolean shares(WrappedGoal a, WrappedGoal b) {
        for (Goal.Flag flag : a.m_7684_()) {
            if (b.m_7684_().contains(flag)) return true;
        }
        return false;
    }
}
