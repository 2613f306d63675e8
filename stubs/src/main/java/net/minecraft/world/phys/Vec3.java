// Stand-in for Vec3 (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.phys;

public class Vec3 {
}
