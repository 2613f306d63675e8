package com.brisarel;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.Nonnull;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Global loot modifier that takes out of the drops every relic (one of the listed "items") that
 * the looting player already owns, in the inventory or worn as a curio, so a relic drops once.
 */
public class SkipOwnedRelicModifier extends LootModifier {

    public static final Codec<SkipOwnedRelicModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
            .and(ResourceLocation.f_135803_.listOf().fieldOf("items").forGetter(m -> m.items))
            .apply(inst, SkipOwnedRelicModifier::new)
    );

    private final List<ResourceLocation> items;

    public SkipOwnedRelicModifier(LootItemCondition[] conditionsIn, List<ResourceLocation> items) {
        super(conditionsIn);
        this.items = items;
    }

    @Nonnull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        Player player = looter(context);
        // Without a player (a mob kill, a dispenser) the drops are left as they are.
        if (player == null) {
            return generatedLoot;
        }
        generatedLoot.removeIf(stack -> isRelic(stack) && owns(player, stack.m_41720_()));
        return generatedLoot;
    }

    /** The player who gets the loot: the last player to hurt the victim, else the killer or opener. */
    private static Player looter(LootContext context) {
        Player last = context.m_78953_(LootContextParams.f_81456_);
        if (last != null) return last;
        Entity killer = context.m_78953_(LootContextParams.f_81458_);
        if (killer instanceof Player p) return p;
        Entity self = context.m_78953_(LootContextParams.f_81455_);
        return self instanceof Player p ? p : null;
    }

    private boolean isRelic(ItemStack stack) {
        if (stack.m_41619_()) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && items.contains(id);
    }

    private static boolean owns(Player player, Item item) {
        for (NonNullList<ItemStack> list : List.of(player.m_150109_().f_35974_, player.m_150109_().f_35975_,
                player.m_150109_().f_35976_)) {
            for (ItemStack stack : list) {
                if (stack.m_150930_(item)) return true;
            }
        }
        // A worn curio counts too (nothing is worn when Curios is absent).
        return !CurioCompat.findCurioStack(player, item).m_41619_();
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return ModLootModifiers.SKIP_OWNED_RELIC.get();
    }
}
