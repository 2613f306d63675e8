// Stand-in for HitResult (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.phys;

public abstract class HitResult {
}
