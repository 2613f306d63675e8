// Stand-in for MoveControl (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.ai.control;

public class MoveControl {
}
