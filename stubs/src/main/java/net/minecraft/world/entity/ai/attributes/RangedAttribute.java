// Stand-in for RangedAttribute (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
}
