// Stand-in for Minecraft's ClientboundRemoveEntitiesPacket (not the real game): tells a client to drop entities by id.
package net.minecraft.network.protocol.game;

import java.util.Arrays;
import net.minecraft.network.protocol.Packet;

public class ClientboundRemoveEntitiesPacket implements Packet<ClientGamePacketListener> {
    private final int[] entityIds;

    public ClientboundRemoveEntitiesPacket(int... entityIds) { this.entityIds = entityIds.clone(); }

    @Override
    public String toString() { return "ClientboundRemoveEntitiesPacket" + Arrays.toString(entityIds); }
}
