// Stand-in for Forge's IClientMobEffectExtensions (not the real Forge): whether an effect shows in the inventory and HUD; both default to yes.
package net.minecraftforge.client.extensions.common;

import net.minecraft.world.effect.MobEffectInstance;

public interface IClientMobEffectExtensions {
    default boolean isVisibleInInventory(MobEffectInstance instance) { return true; }

    default boolean isVisibleInGui(MobEffectInstance instance) { return true; }
}
