// Stand-in for InteractionResult (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL 
}
