// Stand-in for Resource (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.server.packs.resources;

public class Resource {
}
