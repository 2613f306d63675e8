// Stand-in for Minecraft's EntityDataSerializer (not the real game): the value kind of a synched data slot.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** Copies a value as it would be handed to the other side (values here are immutable). */
    default T m_7020_(T value) { return value; } // copy
}
