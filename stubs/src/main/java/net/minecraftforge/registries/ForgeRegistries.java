// Stand-in for ForgeRegistries (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.registries;

public class ForgeRegistries {
}
