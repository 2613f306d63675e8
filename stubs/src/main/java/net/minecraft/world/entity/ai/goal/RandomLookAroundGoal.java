// Stand-in for RandomLookAroundGoal (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.ai.goal;

public class RandomLookAroundGoal extends Goal {
}
