// Stand-in for Minecraft's CombatTracker (not the real game): the damage a living entity took, in order.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

import java.util.ArrayList;
import java.util.List;

public class CombatTracker {
    private final LivingEntity mob;
    private final List<Entry> entries = new ArrayList<>();

    public CombatTracker(LivingEntity mob) {
        this.mob = mob;
    }

    /** recordDamage: notes the hit with the health the entity had before it. */
    public void m_289194_(DamageSource source, float damage) {
        entries.add(new Entry(source, damage, mob.m_21223_()));
    }

    private record Entry(DamageSource source, float damage, float healthBefore) {
    }
}
