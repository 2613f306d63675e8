// Stand-in for Minecraft's LootContextParamSets (not the real game): the parameter sets of the kinds of loot the mod generates.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSets {
    public static final LootContextParamSet f_81415_ = new LootContextParamSet( // ENTITY
            Set.of(LootContextParams.f_81455_, LootContextParams.f_81460_, LootContextParams.f_81457_),
            Set.of(LootContextParams.f_81458_, LootContextParams.f_81459_, LootContextParams.f_81456_));
}
