// Stand-in for Minecraft's LootItemCondition (not the real game): a condition a loot entry or modifier must pass, tested on the loot context.
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition extends java.util.function.Predicate<net.minecraft.world.level.storage.loot.LootContext> {
}
