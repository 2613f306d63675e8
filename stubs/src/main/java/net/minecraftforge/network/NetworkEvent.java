// Stand-in for Forge's NetworkEvent (not the real Forge): the context handed to a channel message's handler.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent extends Event {
    /** One received message: its direction, its sender (on the server) and whether it was handled. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }

        /** The player who sent the message to the server; null for a message received by the client. */
        public ServerPlayer getSender() { return sender; }

        /**
         * Runs the work on the receiving side's main thread. The stand-in game has one thread for both
         * sides, so, as Forge does when already on that thread, it runs now.
         */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }

        public boolean getPacketHandled() { return packetHandled; }
    }
}
