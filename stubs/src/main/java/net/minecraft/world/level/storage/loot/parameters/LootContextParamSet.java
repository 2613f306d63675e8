// Stand-in for Minecraft's LootContextParamSet (not the real game): which parameters a kind of loot needs and which it may take.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        java.util.Set<LootContextParam<?>> both = new java.util.HashSet<>(required);
        both.addAll(optional);
        this.all = Set.copyOf(both);
    }

    public Set<LootContextParam<?>> m_81394_() { return required; } // getRequired

    public Set<LootContextParam<?>> m_81398_() { return all; } // getAllowed
}
