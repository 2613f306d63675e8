// Stand-in for MobEffectInstance (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
