// Stand-in for Font (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.gui;

public class Font {
}
