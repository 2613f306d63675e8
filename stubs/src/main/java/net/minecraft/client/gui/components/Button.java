// Stand-in for Button (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.gui.components;

public class Button extends net.minecraft.client.gui.components.AbstractButton {
}
