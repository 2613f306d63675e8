// Stand-in for Screen (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.gui.screens;

public class Screen {
}
