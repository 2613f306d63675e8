// Stand-in for Minecraft's Potion (not the real game): a brew and the effects it gives.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.effect.MobEffectInstance;

import java.util.List;

public class Potion {
    private final List<MobEffectInstance> effects;

    public Potion(MobEffectInstance... effects) { this(null, effects); }

    public Potion(String name, MobEffectInstance... effects) {
        this.effects = List.of(effects);
    }

    public List<MobEffectInstance> m_43488_() { return effects; } // getEffects
}
