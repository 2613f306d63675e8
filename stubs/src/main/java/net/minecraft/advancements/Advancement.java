// Stand-in for Minecraft's Advancement (not the real game): an id and its requirements, groups of criterion names of which one per group must be met.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class Advancement {
    private final ResourceLocation id;
    private final String[][] requirements;

    public Advancement(ResourceLocation id, String[][] requirements) {
        this.id = id;
        this.requirements = requirements;
    }

    public ResourceLocation m_138327_() { return id; } // getId

    public String[][] m_138329_() { return requirements; } // getRequirements

    /** The names of all its criteria. */
    public Set<String> criteria() {
        Set<String> names = new LinkedHashSet<>();
        for (String[] group : requirements) {
            names.addAll(Arrays.asList(group));
        }
        return names;
    }

    @Override
    public String toString() { return "Advancement{" + id + "}"; }
}
