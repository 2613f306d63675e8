// Stand-in for Minecraft's CustomRecipe (not the real game): a crafting recipe decided by code rather than a pattern, with no fixed result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final CraftingBookCategory category;

    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
        this.id = id;
        this.category = category;
    }

    @Override
    public ResourceLocation m_6423_() { return id; } // getId

    @Override
    public CraftingBookCategory m_245232_() { return category; } // category

    @Override
    public boolean m_5598_() { return true; } // isSpecial

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) { return ItemStack.f_41583_; } // getResultItem
}
