// Stand-in for AbstractButton (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.gui.components;

public abstract class AbstractButton extends AbstractWidget {
}
