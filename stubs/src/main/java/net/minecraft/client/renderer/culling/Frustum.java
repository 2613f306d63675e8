// Stand-in for Frustum (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
