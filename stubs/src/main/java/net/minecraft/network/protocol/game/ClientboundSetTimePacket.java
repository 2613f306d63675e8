// Stand-in for Minecraft's ClientboundSetTimePacket (not the real game): a level's game time and day time for the client, and whether the day advances.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTimePacket implements Packet<ClientGamePacketListener> {
    private final long gameTime;
    private final long dayTime;

    /** daylightCycle false: the client keeps the day time still (sent as a negative day time, as the game does). */
    public ClientboundSetTimePacket(long gameTime, long dayTime, boolean daylightCycle) {
        this.gameTime = gameTime;
        this.dayTime = daylightCycle ? dayTime : (dayTime == 0 ? -1L : -dayTime);
    }

    @Override
    public String toString() { return "ClientboundSetTimePacket[gameTime " + gameTime + ", dayTime " + dayTime + "]"; }
}
