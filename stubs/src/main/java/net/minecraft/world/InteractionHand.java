// Stand-in for InteractionHand (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND 
}
