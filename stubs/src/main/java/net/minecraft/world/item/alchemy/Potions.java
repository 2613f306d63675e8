// Stand-in for Minecraft's Potions (not the real game): the vanilla potions the mod names, registered when the potion registry first loads.
package net.minecraft.world.item.alchemy;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Potions {
    public static final Potion f_43598_ = register("empty", new Potion()); // EMPTY
    public static final Potion f_43602_ = register("awkward", new Potion()); // AWKWARD

    private static Potion register(String id, Potion potion) {
        ForgeRegistries.POTIONS.register(new ResourceLocation("minecraft", id), potion);
        return potion;
    }
}
