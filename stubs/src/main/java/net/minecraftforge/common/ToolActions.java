// Stand-in for ToolActions (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.common;

public class ToolActions {
}
