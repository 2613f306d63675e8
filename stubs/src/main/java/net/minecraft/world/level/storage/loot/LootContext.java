// Stand-in for Minecraft's LootContext (not the real game): one loot generation's parameters and random.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public RandomSource m_230907_() { return random; } // getRandom

    /** getParamOrNull: the value this generation was given for the parameter, or null. */
    public <T> T m_78953_(LootContextParam<T> param) { return params.param(param); }
}
