// Stand-in for BlockHitResult (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
}
