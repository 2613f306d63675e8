// Stand-in for FlyingPathNavigation (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.ai.navigation;

public class FlyingPathNavigation extends PathNavigation {
}
