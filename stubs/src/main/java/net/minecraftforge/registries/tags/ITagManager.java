// Stand-in for Forge's ITagManager (not the real Forge): a registry's tags by key.
package net.minecraftforge.registries.tags;

import net.minecraft.tags.TagKey;

public interface ITagManager<V> {
    /** The tag's entries as the data on the class path defines them; empty when no data defines the tag. */
    ITag<V> getTag(TagKey<V> key);
}
