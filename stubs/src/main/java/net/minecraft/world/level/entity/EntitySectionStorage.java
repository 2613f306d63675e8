// Stand-in for Minecraft's EntitySectionStorage (not the real game): entity sections keyed by packed section position, grouped by chunk.
package net.minecraft.world.level.entity;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

import java.util.stream.LongStream;

public class EntitySectionStorage<T extends Entity> {
    private final Long2ObjectMap<EntitySection<T>> sections = new Long2ObjectOpenHashMap<>();

    /** The section key of a block position (x and z in 22 bits, y in 20, as SectionPos packs them). */
    public static long sectionKey(BlockPos pos) {
        return sectionKey(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
    }

    public static long sectionKey(int x, int y, int z) {
        return ((long) x & 4194303L) << 42 | ((long) y & 1048575L) | ((long) z & 4194303L) << 20;
    }

    private static int sectionX(long key) { return (int) (key << 0 >> 42); }

    private static int sectionZ(long key) { return (int) (key << 22 >> 42); }

    /** getAllChunksWithExistingSections: the chunk keys of every section that exists. */
    public LongSet m_156857_() {
        LongSet chunks = new LongOpenHashSet();
        for (long key : sections.keySet()) chunks.add(ChunkPos.m_45589_(sectionX(key), sectionZ(key)));
        return chunks;
    }

    /** getExistingSectionPositionsInChunk: the keys of the chunk's sections. */
    public LongStream m_156861_(long chunk) {
        int x = ChunkPos.m_45592_(chunk);
        int z = ChunkPos.m_45602_(chunk);
        return sections.keySet().longStream().filter(key -> sectionX(key) == x && sectionZ(key) == z).sorted();
    }

    public EntitySection<T> m_156895_(long key) { return sections.get(key); } // getSection: null when absent

    public EntitySection<T> getOrCreateSection(long key) { return sections.computeIfAbsent(key, k -> new EntitySection<>()); }

    public void m_156897_(long key) { sections.remove(key); } // remove
}
