/*
 * Picks the boss's next skill and tracks cooldowns by ordinal. choose tries, in order, a group-2
 * skill once the major timer is due, a group-1 skill once the middle timer is due, the
 * longest-idle overdue skill, a ready follow-up from BossCombat.followUps, then groups 0 to 2 in
 * turn. begin starts a cooldown and finish records the skill that follow-ups key on. Cooldowns run
 * on the age clock, while timers and idle times use combatTick.
 */
package cn.ixvemex.generated.staticcarcass;

import java.util.Arrays;
import java.util.function.Predicate;

public final class SkillRotation {
    public static final int FAIRNESS_INTERVAL = 240;
    private final long[] ready = new long[SkillId.values().length];
    private final int[] lastUsed = new int[SkillId.values().length];
    private final int[] cursor = new int[3];
    private SkillId previous = SkillId.NONE;
    private long nextMiddle = 60;
    private long nextMajor = 100;

    public boolean isReady(SkillId skill, long worldTimeOrAge) { return worldTimeOrAge >= ready[skill.ordinal()]; }
    public void begin(SkillId skill, long startedAt, int combatTick) {
        ready[skill.ordinal()] = startedAt + skill.cooldown;
        lastUsed[skill.ordinal()] = combatTick;
    }
    public void finish(SkillId skill) { previous = skill; }

    public SkillId choose(long age, int combatTick, double distance, Predicate<SkillId> feasible) {
        SkillId out = SkillId.NONE;
        // A timer moves on only when its group yields a skill, so a blocked slot is retried on the
        // next call.
        if (combatTick >= nextMajor) { out = chooseGroup(2, age, feasible); if (out != SkillId.NONE) nextMajor = combatTick + 100; }
        if (out == SkillId.NONE && combatTick >= nextMiddle) { out = chooseGroup(1, age, feasible); if (out != SkillId.NONE) nextMiddle = combatTick + 60; }
        if (out == SkillId.NONE) out = chooseOverdue(age, combatTick, feasible);
        if (out == SkillId.NONE) for (SkillId next : BossCombat.followUps(previous, distance))
            if (isReady(next, age) && feasible.test(next)) { out = next; break; }
        for (int group = 0; out == SkillId.NONE && group <= 2; group++) out = chooseGroup(group, age, feasible);
        return out;
    }

    private SkillId chooseOverdue(long age, int combatTick, Predicate<SkillId> feasible) {
        SkillId out = SkillId.NONE; int oldest = Integer.MAX_VALUE;
        // Overdue means unused for FAIRNESS_INTERVAL combat ticks, such as last used at 50 with
        // combatTick now at 300; the smallest lastUsed wins, and ties keep the lower ordinal.
        for (SkillId skill : SkillId.values()) if (skill.group >= 0 && skill.group <= 2
                && isReady(skill, age) && feasible.test(skill)
                && combatTick - lastUsed[skill.ordinal()] >= FAIRNESS_INTERVAL
                && lastUsed[skill.ordinal()] < oldest) { oldest = lastUsed[skill.ordinal()]; out = skill; }
        return out;
    }

    private SkillId chooseGroup(int group, long age, Predicate<SkillId> feasible) {
        SkillId[] all = SkillId.values();
        for (int i = 0; i < all.length; i++) {
            int item = (cursor[group] + i) % all.length;
            SkillId skill = all[item];
            if (skill != SkillId.NONE && skill.group == group && isReady(skill, age) && feasible.test(skill)) {
                // The cursor moves one past the pick, so the next search in this group starts
                // after it and wraps around.
                cursor[group] = (item + 1) % all.length;
                return skill;
            }
        }
        return SkillId.NONE;
    }

    public void resetCombat() {
        previous = SkillId.NONE;
        nextMiddle = 60;
        nextMajor = 100;
        Arrays.fill(lastUsed, 0);
    }
    public long nextMiddle() { return nextMiddle; }
    public long nextMajor() { return nextMajor; }
    public long[] cooldowns() { return ready.clone(); }

    public void restore(int combatTick, long now, long middle, long major, long[] saved) {
        previous = SkillId.NONE;
        // Restored timers and cooldowns are capped at one normal interval from now; skills missing
        // from saved get 0 and are ready at any non-negative age.
        nextMiddle = Math.min(middle, combatTick + 60);
        nextMajor = Math.min(major, combatTick + 100);
        for (int i = 0; i < ready.length; i++)
            ready[i] = i < saved.length ? Math.min(saved[i], now + SkillId.values()[i].cooldown) : 0;
    }
}
