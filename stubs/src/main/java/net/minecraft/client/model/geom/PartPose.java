// Stand-in for PartPose (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.model.geom;

public class PartPose {
}
