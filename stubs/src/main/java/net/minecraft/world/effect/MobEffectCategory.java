// Stand-in for MobEffectCategory (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL 
}
