// Stand-in for Minecraft's LootParams (not the real game): the level, luck and parameter values one loot generation is given, checked against its set.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

import java.util.HashMap;
import java.util.Map;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    public LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.luck = luck;
    }

    /** The value given for the parameter, or null (read by LootContext). */
    @SuppressWarnings("unchecked")
    <T> T param(LootContextParam<T> param) { return (T) params.get(param); }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }

        public <T> Builder m_287286_(LootContextParam<T> param, T value) { // withParameter
            params.put(param, value);
            return this;
        }

        public <T> Builder m_287289_(LootContextParam<T> param, T value) { // withOptionalParameter: null leaves it out
            if (value == null) params.remove(param); else params.put(param, value);
            return this;
        }

        public Builder m_287239_(float luck) { // withLuck
            this.luck = luck;
            return this;
        }

        /** create: fails when a required parameter is missing or one the set does not allow is given. */
        public LootParams m_287235_(LootContextParamSet set) {
            for (LootContextParam<?> param : params.keySet()) {
                if (!set.m_81398_().contains(param)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: [" + param + "]");
            }
            for (LootContextParam<?> param : set.m_81394_()) {
                if (!params.containsKey(param)) throw new IllegalArgumentException("Missing required parameters: [" + param + "]");
            }
            return new LootParams(level, params, luck);
        }
    }
}
