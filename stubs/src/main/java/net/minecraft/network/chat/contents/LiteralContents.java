// Stand-in for Minecraft's LiteralContents (not the real game): plain text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String text) implements ComponentContents {
}
