// Stand-in for Minecraft's LootTable (not the real game): a loot table; no loot-table data is read here, so every table rolls nothing.
package net.minecraft.world.level.storage.loot;

import net.minecraft.world.item.ItemStack;

import java.util.function.Consumer;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(); // EMPTY

    /** getRandomItems: rolls the table's pools into the output (a table without pools gives nothing). */
    public void m_287276_(LootParams params, long seed, Consumer<ItemStack> output) {
    }
}
