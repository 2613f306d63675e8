// Stand-in for LootItemCondition (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition extends java.util.function.Predicate<net.minecraft.world.level.storage.loot.LootContext> {
}
