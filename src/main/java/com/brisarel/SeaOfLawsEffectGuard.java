package com.brisarel;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Which effects the Sea of Laws keeps off its holder: the harmful ones.
 */
public final class SeaOfLawsEffectGuard {

    private SeaOfLawsEffectGuard() {}

    public static boolean shouldBlock(MobEffect effect) {
        return effect != null && effect.m_19483_() == MobEffectCategory.HARMFUL;
    }
}
