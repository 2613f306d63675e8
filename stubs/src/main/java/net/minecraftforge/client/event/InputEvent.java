// Stand-in for Forge's InputEvent (not the real Forge): input events; InteractionKeyMappingTriggered comes when the attack, use or pick key fires, before the game acts.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    protected InputEvent() {}

    /** Cancelling stops the game's action; the hand still swings unless swinging is turned off. */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        /** GLFW mouse button of the vanilla attack binding. */
        private static final int ATTACK = 0;
        private final int button;
        private final InteractionHand hand;
        private boolean handSwing = true;

        public InteractionKeyMappingTriggered(int button, InteractionHand hand) {
            this.button = button;
            this.hand = hand;
        }

        public void setSwingHand(boolean value) { handSwing = value; }

        public boolean shouldSwingHand() { return handSwing; }

        public InteractionHand getHand() { return hand; }

        public boolean isAttack() { return button == ATTACK; }
    }
}
