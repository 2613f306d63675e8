// Stand-in for Minecraft's LootDataManager (not the real game): the server's loot tables by id (none are loaded here: every id gives the empty table).
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
    public LootTable m_278676_(ResourceLocation id) { return LootTable.f_79105_; } // getLootTable
}
