// Stand-in for EntityDataSerializers (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
