// Stand-in for Minecraft's ClientboundStopSoundPacket (not the real game): tells a client to stop a sound (null name: all) in a category (null: all).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class ClientboundStopSoundPacket implements Packet<ClientGamePacketListener> {
    private final ResourceLocation name;
    private final SoundSource source;

    public ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) {
        this.name = name;
        this.source = source;
    }

    @Override
    public String toString() { return "ClientboundStopSoundPacket[" + name + " " + source + "]"; }
}
