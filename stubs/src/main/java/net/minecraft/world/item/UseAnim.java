// Stand-in for UseAnim (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH 
}
