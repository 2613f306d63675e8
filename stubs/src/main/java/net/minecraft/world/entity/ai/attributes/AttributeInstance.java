// Stand-in for Minecraft's AttributeInstance (not the real game): one entity's base value and modifiers for an attribute, and the value they compute.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifierById = new LinkedHashMap<>();
    private final Set<UUID> permanentIds = new LinkedHashSet<>();
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() { return attribute; } // getAttribute

    public double m_22115_() { return baseValue; } // getBaseValue

    public void m_22100_(double value) { // setBaseValue
        if (value != baseValue) {
            baseValue = value;
            dirty = true;
        }
    }

    /** getModifiers: a snapshot of every modifier, in the order they were added. */
    public Set<AttributeModifier> m_22122_() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(modifierById.values()));
    }

    public AttributeModifier m_22111_(UUID id) { return modifierById.get(id); } // getModifier

    /** addTransientModifier: a modifier that is not saved; its id must not be present yet. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifierById.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        dirty = true;
    }

    /** addPermanentModifier: like a transient one, but written when the entity is saved. */
    public void m_22125_(AttributeModifier modifier) {
        m_22118_(modifier);
        permanentIds.add(modifier.m_22209_());
    }

    /** removeModifier by id; nothing happens when no modifier has the id. */
    public void m_22120_(UUID id) {
        if (modifierById.remove(id) != null) {
            permanentIds.remove(id);
            dirty = true;
        }
    }

    /** The modifiers that are saved with the entity. */
    Iterable<AttributeModifier> permanentModifiers() {
        return permanentIds.stream().map(modifierById::get)::iterator;
    }

    /**
     * getValue: (base + additions), plus that sum times every MULTIPLY_BASE amount, then times
     * (1 + amount) for each MULTIPLY_TOTAL; sanitized by the attribute.
     */
    public double m_22135_() {
        if (dirty) {
            double added = baseValue;
            for (AttributeModifier modifier : modifierById.values()) {
                if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) added += modifier.m_22218_();
            }
            double total = added;
            for (AttributeModifier modifier : modifierById.values()) {
                if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) total += added * modifier.m_22218_();
            }
            for (AttributeModifier modifier : modifierById.values()) {
                if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) total *= 1.0D + modifier.m_22218_();
            }
            cachedValue = attribute.m_6740_(total);
            dirty = false;
        }
        return cachedValue;
    }
}
