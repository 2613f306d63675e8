// Stand-in for Minecraft's CreativeModeTab (not the real game): a creative tab with title, icon and the items its generator lists when the contents are built.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegistryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private ItemStack iconItemStack;
    private List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    /** builder (Forge): a tab builder with no row or column. */
    public static Builder builder() { return new Builder(); }

    public Component m_40786_() { return displayName; } // getDisplayName

    /** getIconItem: made once by the icon supplier. */
    public ItemStack m_40787_() {
        if (iconItemStack == null) iconItemStack = iconGenerator.get();
        return iconItemStack;
    }

    public Collection<ItemStack> m_260957_() { return Collections.unmodifiableList(displayItems); } // getDisplayItems

    /** buildContents: the tab's list from its generator alone (no mod bus to post Forge's event on). */
    public void m_269498_(ItemDisplayParameters parameters) { buildContents(parameters, List.of()); }

    /**
     * The host's build (Forge's order): the generator's entries, then Forge's
     * BuildCreativeModeTabContentsEvent on each mod bus, whose listeners may add or remove
     * entries; search-tab-only entries stay out of the tab. An empty stack, a count other than 1 or
     * a second stack of the same item and tag is refused.
     */
    public void buildContents(ItemDisplayParameters parameters, Iterable<IEventBus> modBuses) {
        MutableHashedLinkedMap<ItemStack, TabVisibility> entries = new MutableHashedLinkedMap<>();
        displayItemsGenerator.m_257865_(parameters, (stack, visibility) -> {
            if (stack.m_41619_()) throw new IllegalArgumentException("Empty stacks are not allowed in a creative tab");
            if (stack.m_41613_() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
            entries.put(stack, visibility);
        });
        for (IEventBus bus : modBuses) {
            ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.f_279569_,
                Objects.requireNonNull(RegistryManager.ACTIVE.getRegistry(Registries.f_279569_).getKey(this), "creative tab is not registered"));
            bus.post(new BuildCreativeModeTabContentsEvent(key, entries));
        }
        List<ItemStack> tab = new ArrayList<>();
        for (Map.Entry<ItemStack, TabVisibility> entry : entries) {
            ItemStack stack = entry.getKey();
            if (entry.getValue() == TabVisibility.SEARCH_TAB_ONLY) continue;
            if (tab.stream().anyMatch(s -> ItemStack.m_150942_(s, stack))) {
                throw new IllegalStateException("Accidentally adding the same item stack twice " + stack + " to a creative tab");
            }
            tab.add(stack);
        }
        displayItems = tab;
    }

    /** What the tab is built for: whether the viewer may see operator items. */
    public record ItemDisplayParameters(boolean f_268429_) { // hasPermissions
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }

    public interface Output {
        void m_246267_(ItemStack stack, TabVisibility visibility); // accept(stack, visibility)

        default void m_246342_(ItemStack stack) { m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS); } // accept(stack)

        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); } // accept(item)
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output); // accept
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        public Builder m_257941_(Component title) { displayName = title; return this; } // title

        public Builder m_257737_(Supplier<ItemStack> icon) { iconGenerator = icon; return this; } // icon

        public Builder m_257501_(DisplayItemsGenerator generator) { displayItemsGenerator = generator; return this; } // displayItems

        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); } // build
    }
}
