// Stand-in for Forge's TierSortingRegistry (not the real Forge): tiers ordered by the tiers they come after and before.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TierSortingRegistry {
    private static final Map<ResourceLocation, Tier> TIERS = new LinkedHashMap<>();
    private static final List<Tier> SORTED = new ArrayList<>(List.of(Tiers.WOOD, Tiers.STONE, Tiers.IRON, Tiers.DIAMOND, Tiers.NETHERITE));

    /** Inserts the tier right after the last of the tiers it follows. */
    public static synchronized Tier registerTier(Tier tier, ResourceLocation name, List<Object> after, List<Object> before) {
        if (TIERS.putIfAbsent(name, tier) != null) throw new IllegalStateException("Duplicate tier name " + name);
        int at = 0;
        for (Object a : after) {
            Tier t = a instanceof ResourceLocation id ? TIERS.get(id) : (Tier) a;
            at = Math.max(at, SORTED.indexOf(t) + 1);
        }
        SORTED.add(at, tier);
        return tier;
    }
}
