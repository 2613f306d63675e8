// Stand-in for Forge's LootModifier (not the real Forge): a loot modifier applied only when all its conditions hold; codecStart decodes its "conditions".
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    /** The "conditions" array. No vanilla condition type is known here, so only an empty array decodes. */
    private static final Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = (JsonElement json) -> {
        if (json == null || !json.isJsonArray()) throw new IllegalArgumentException("Not a list of loot conditions: " + json);
        if (json.getAsJsonArray().size() > 0) throw new IllegalArgumentException("Loot conditions are not supported here: " + json);
        return new LootItemCondition[0];
    };

    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) { this.conditions = conditions; }

    /** The first field of every loot modifier's codec: its conditions. */
    protected static <T extends LootModifier> Products.P1<RecordCodecBuilder.Mu<T>, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return instance.group(LOOT_CONDITIONS_CODEC.fieldOf("conditions").forGetter(lm -> lm.conditions));
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) return generatedLoot;
        }
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
