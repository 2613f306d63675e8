// Stand-in for Util (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft;

public class Util {
}
