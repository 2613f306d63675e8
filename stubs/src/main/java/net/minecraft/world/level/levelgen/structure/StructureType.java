// Stand-in for Minecraft's StructureType (not the real game): a registered kind of structure, known by the codec that reads it.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

public interface StructureType<S extends Structure> {
    Codec<S> m_226880_(); // codec
}
