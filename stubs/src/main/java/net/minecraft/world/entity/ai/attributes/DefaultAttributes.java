// Stand-in for DefaultAttributes (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.ai.attributes;

public class DefaultAttributes {
}
