// Stand-in for Style (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.network.chat;

public class Style {
}
