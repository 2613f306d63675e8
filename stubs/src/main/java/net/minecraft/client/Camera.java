// Stand-in for Camera (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client;

public class Camera {
}
