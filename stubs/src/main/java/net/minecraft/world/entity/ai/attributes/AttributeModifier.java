// Stand-in for Minecraft's AttributeModifier (not the real game): an id-keyed amount added to an attribute by one of three operations.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID m_22209_() { return id; } // getId

    public String m_22214_() { return name; } // getName

    public Operation m_22217_() { return operation; } // getOperation

    public double m_22218_() { return amount; } // getAmount

    /** Modifiers are the same modifier when their ids are equal. */
    @Override
    public boolean equals(Object o) { return o instanceof AttributeModifier other && id.equals(other.id); }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() {
        return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}";
    }

    /**
     * How a modifier changes the value: ADDITION adds to the base, MULTIPLY_BASE adds amount times the
     * added-up base, MULTIPLY_TOTAL multiplies the running total by (1 + amount).
     */
    public enum Operation {
        ADDITION,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL
    }
}
