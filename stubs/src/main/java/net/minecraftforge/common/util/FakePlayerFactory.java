// Stand-in for FakePlayerFactory (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.common.util;

public class FakePlayerFactory {
}
