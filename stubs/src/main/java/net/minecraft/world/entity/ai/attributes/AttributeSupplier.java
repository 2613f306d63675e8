// Stand-in for Minecraft's AttributeSupplier (not the real game): an entity type's attributes with their base values, built by its Builder.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    public AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = new LinkedHashMap<>(baseValues);
    }

    /** hasAttribute */
    public boolean m_22258_(Attribute attribute) { return baseValues.containsKey(attribute); }

    /** getBaseValue: throws for an attribute the type does not have. */
    public double m_22253_(Attribute attribute) {
        Double value = baseValues.get(attribute);
        if (value == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return value;
    }

    /** createInstance: a fresh instance at the type's base value, or null when the type lacks the attribute. */
    AttributeInstance m_22250_(Attribute attribute) {
        Double value = baseValues.get(attribute);
        if (value == null) {
            return null;
        }
        AttributeInstance instance = new AttributeInstance(attribute);
        instance.m_22100_(value);
        return instance;
    }

    public static Builder m_22244_() { return new Builder(); } // builder

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();

        /** add at the attribute's default value */
        public Builder m_22266_(Attribute attribute) {
            return m_22268_(attribute, attribute.m_22082_());
        }

        /** add with a base value; a later add of the same attribute replaces the value. */
        public Builder m_22268_(Attribute attribute, double value) {
            baseValues.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() { return new AttributeSupplier(baseValues); } // build
    }
}
