// Stand-in for Forge's BuildCreativeModeTabContentsEvent (not the real Forge): mod-bus event posted while a creative tab's item list is built; listeners add or remove entries.
package net.minecraftforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.eventbus.api.Event;

import java.util.function.Supplier;

public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> entries;

    /** entries: the tab's list so far (what its generator gave), which the poster shows afterwards. */
    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> entries) {
        this.tabKey = tabKey;
        this.entries = entries;
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    public MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> getEntries() { return entries; }

    @Override
    public void m_246267_(ItemStack stack, CreativeModeTab.TabVisibility visibility) { // accept(stack, visibility)
        if (stack.m_41619_()) throw new IllegalArgumentException("Empty stacks are not allowed in a creative tab");
        if (stack.m_41613_() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
        entries.put(stack, visibility);
    }

    /** Adds one of the item, shown in the tab and in search. */
    public void accept(Supplier<? extends ItemLike> item) { m_246326_(item.get()); }
}
