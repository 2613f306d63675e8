// Stand-in for TranslatableContents (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.network.chat.contents;

public class TranslatableContents {
}
