// Stand-in for LogicalSide (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER 
}
