// Stand-in for Forge's IGlobalLootModifier (not the real Forge): changes the drops of a loot table roll; decoded from data by its codec.
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface IGlobalLootModifier {
    /** The drops after this modifier (the list may be changed in place). */
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    /** The codec that decodes this modifier's JSON. */
    Codec<? extends IGlobalLootModifier> codec();
}
