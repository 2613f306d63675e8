// Stand-in for Forge's ITag (not the real Forge): the entries of one tag.
package net.minecraftforge.registries.tags;

import net.minecraft.tags.TagKey;

public interface ITag<V> extends Iterable<V> {
    TagKey<V> getKey();

    boolean isEmpty();

    boolean contains(V value);
}
