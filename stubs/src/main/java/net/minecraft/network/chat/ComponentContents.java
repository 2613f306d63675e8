// Stand-in for Minecraft's ComponentContents (not the real game): what a component says, before its style and siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text of these contents (no language is loaded: a translation shows its key and arguments). */
    String text();
}
