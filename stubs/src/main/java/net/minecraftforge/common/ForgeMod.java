// Stand-in for ForgeMod (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.common;

public class ForgeMod {
}
