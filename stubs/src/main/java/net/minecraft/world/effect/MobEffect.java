// Stand-in for MobEffect (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.effect;

public class MobEffect {
}
