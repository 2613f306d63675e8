/*
 * Global loot modifier that, when its conditions pass, may append one enchanted book to the
 * generated loot. CODEC reads a list of enchantment ids plus optional min_level, max_level and
 * chance (defaults 1, 1 and 1.0) and passes them to the constructor, which clamps the levels.
 * doApply draws one id from the list, resolves it through the Forge enchantment registry, picks a
 * level in the clamped range and adds the book. codec() returns the object registered in
 * ModLootModifiers rather than CODEC directly.
 */
package com.brisarel;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.Nonnull;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

public class AddEnchantmentBookLootModifier extends LootModifier {

    /**
     * codecStart supplies the loot conditions, which become the constructor's first argument; the
     * order of the grouped fields must match the remaining constructor parameters.
     */
    public static final Codec<AddEnchantmentBookLootModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
            .and(inst.group(
                    ResourceLocation.f_135803_.listOf().fieldOf("enchantments").forGetter(m -> m.enchantments),
                    Codec.INT.optionalFieldOf("min_level", 1).forGetter(m -> m.minLevel),
                    Codec.INT.optionalFieldOf("max_level", 1).forGetter(m -> m.maxLevel),
                    Codec.FLOAT.optionalFieldOf("chance", 1.0f).forGetter(m -> m.chance)
            ))
            .apply(inst, AddEnchantmentBookLootModifier::new)
    );

    private final List<ResourceLocation> enchantments;
    private final int minLevel;
    private final int maxLevel;
    private final float chance;

    public AddEnchantmentBookLootModifier(LootItemCondition[] conditionsIn,
                                          List<ResourceLocation> enchantments,
                                          int minLevel, int maxLevel, float chance) {
        super(conditionsIn);
        this.enchantments = enchantments;
        // Levels are clamped so that 1 <= minLevel <= maxLevel. For example, min_level 0 with
        // max_level 0 becomes 1 and 1, and min 3 with max 2 becomes 3 and 3.
        this.minLevel = Math.max(1, minLevel);
        this.maxLevel = Math.max(this.minLevel, maxLevel);
        // chance is stored as given, with no clamping.
        this.chance = chance;
    }

    @Nonnull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot,
                                                 LootContext context) {
        // An empty list adds nothing. Otherwise a value from context.m_230907_().m_188501_() that
        // is at or above chance also returns the loot unchanged.
        if (enchantments.isEmpty() || context.m_230907_().m_188501_() >= chance) {
            return generatedLoot;
        }
        // The id is chosen by an index from m_188503_ bounded by the list size.
        ResourceLocation id = enchantments.get(
                context.m_230907_().m_188503_(enchantments.size()));
        Enchantment ench = ForgeRegistries.ENCHANTMENTS.getValue(id);
        if (ench == null) {
            return generatedLoot; // 附魔未加载 → 静默跳过
        }
        // span counts the levels from minLevel to maxLevel inclusive, so 2..4 gives 3. Math.max
        // keeps the bound passed to m_188503_ at least 1.
        int span = maxLevel - minLevel + 1;
        int level = minLevel + context.m_230907_().m_188503_(Math.max(1, span));
        // The drawn level is then capped at ench.m_6586_(), so a configured range above that value
        // yields that value.
        level = Math.min(level, ench.m_6586_());

        ItemStack book = new ItemStack(Items.f_42690_);
        // Math.max(1, level) keeps the written level at least 1, even if the cap above is lower.
        EnchantedBookItem.m_41153_(book, new EnchantmentInstance(ench, Math.max(1, level)));
        generatedLoot.add(book);
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return ModLootModifiers.ADD_ENCHANTMENT_BOOK.get();
    }
}
