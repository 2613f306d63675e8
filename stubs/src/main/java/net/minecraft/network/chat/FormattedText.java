// Stand-in for FormattedText (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.network.chat;

public interface FormattedText {
}
