package com.brisarel;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import javax.annotation.Nonnull;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Global loot modifier that may append one stack of a fixed item.
 */
public class AddItemLootModifier extends LootModifier {

    /**
     * Only "item" is required. "count" defaults to 1 and "chance" to 1.0, so by default one item
     * is always added.
     */
    public static final Codec<AddItemLootModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
            .and(inst.group(
                    ResourceLocation.f_135803_.fieldOf("item").forGetter(m -> m.item),
                    Codec.INT.optionalFieldOf("count", 1).forGetter(m -> m.count),
                    Codec.FLOAT.optionalFieldOf("chance", 1.0f).forGetter(m -> m.chance)
            ))
            .apply(inst, AddItemLootModifier::new)
    );

    private final ResourceLocation item;
    private final int count;
    private final float chance;

    public AddItemLootModifier(LootItemCondition[] conditionsIn, ResourceLocation item, int count, float chance) {
        super(conditionsIn);
        this.item = item;
        this.count = Math.max(1, count);
        this.chance = chance;
    }

    @Nonnull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Chance 1.0 always adds, 0 or less never does.
        if (context.m_230907_().m_188501_() >= chance) {
            return generatedLoot;
        }
        // An item that is not registered (its mod absent) is skipped silently.
        if (!ForgeRegistries.ITEMS.containsKey(item)) {
            return generatedLoot;
        }
        Item found = ForgeRegistries.ITEMS.getValue(item);
        // The count is split into stacks no larger than the item's own maximum.
        int left = count;
        while (left > 0) {
            ItemStack stack = new ItemStack(found, Math.min(left, Math.max(1, found.m_41459_())));
            left -= stack.m_41613_();
            generatedLoot.add(stack);
        }
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return ModLootModifiers.ADD_ITEM.get();
    }
}
