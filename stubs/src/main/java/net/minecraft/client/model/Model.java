// Stand-in for Model (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.model;

public abstract class Model {
}
