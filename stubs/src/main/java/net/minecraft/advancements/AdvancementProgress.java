// Stand-in for Minecraft's AdvancementProgress (not the real game): which of an advancement's criteria a player has met; done when every requirement group has one.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdvancementProgress {
    private final String[][] requirements;
    private final Map<String, Boolean> obtained = new LinkedHashMap<>();

    public AdvancementProgress(Advancement advancement) {
        this.requirements = advancement.m_138329_();
        for (String criterion : advancement.criteria()) {
            obtained.put(criterion, false);
        }
    }

    /** isDone: every requirement group has a met criterion (an advancement without requirements is never done). */
    public boolean m_8193_() {
        if (requirements.length == 0) {
            return false;
        }
        for (String[] group : requirements) {
            boolean met = false;
            for (String criterion : group) {
                met |= obtained.getOrDefault(criterion, false);
            }
            if (!met) {
                return false;
            }
        }
        return true;
    }

    /** grantProgress: true when the criterion exists and was not met before. */
    public boolean m_8196_(String criterion) {
        if (!obtained.containsKey(criterion) || obtained.get(criterion)) {
            return false;
        }
        obtained.put(criterion, true);
        return true;
    }

}
