/*
 * Sets up one versioned Forge channel that carries three message types. A client calls request()
 * to send an empty Thrust. The server handler checks the sender and the held item, runs
 * TaperedSpearItem.thrust and then sends a JabPose with the player's entity id to the clients
 * tracking that player. Separately, server code calls fracture() to send a target's id, UUID and
 * bar list to the clients tracking that target. register() must run before either send, because
 * the channel only knows the message types added there.
 */
package com.brisarel;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Owns the spear's sync channel: thrust requests go to the server, the jab
 * pose and bar fractures go out to everyone tracking the entity.
 */
public final class SpearThrustNetwork {

    /**
     * The client and server acceptance predicates both compare against this exact string, so a
     * peer with any other value is refused the channel; bump it whenever a message layout changes.
     */
    private static final String VERSION = "3";

    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("eternity", "spear_thrust"),
            () -> VERSION,
            version -> VERSION.equals(version),
            version -> VERSION.equals(version)
    );

    private SpearThrustNetwork() {}

    /**
     * Each message type is added with its own explicit index (0, 1, 2), so the order of the
     * builder calls below does not decide the wire ids.
     */
    static void register() {
        // fracture of the listed bars, played on every client tracking the entity
        CHANNEL.messageBuilder(Fracture.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((msg, buf) -> {
                    // The decoder below must read fields in this same order: entity id, UUID, then
                    // the bar list.
                    buf.m_130130_(msg.entity());
                    buf.m_130077_(msg.uuid());
                    buf.m_236828_(msg.bars(), FriendlyByteBuf::m_130077_);
                })
                .decoder(buf -> new Fracture(
                        buf.m_130242_(),
                        buf.m_130259_(),
                        buf.m_236845_(FriendlyByteBuf::m_130259_)
                ))
                .consumerMainThread((msg, ctx) -> SpearFractureClient.begin(
                        msg.entity(), msg.uuid(), msg.bars()))
                .add();

        CHANNEL.messageBuilder(Thrust.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder((msg, buf) -> {})
                .decoder(buf -> new Thrust())
                .consumerMainThread((msg, ctx) -> {
                    ServerPlayer player = ctx.get().getSender();
                    // Requests are dropped unless there is a sender and it passes all three
                    // player-state checks.
                    if (player == null || !player.m_6084_() || player.m_5833_() || player.m_6117_()) {
                        return;
                    }
                    Item held = player.m_21205_().m_41720_();
                    // Only a TaperedSpearItem whose creativeVersion() is true lets the thrust run;
                    // any other item ends the request here.
                    if (!(held instanceof TaperedSpearItem spear) || !spear.creativeVersion()) {
                        return;
                    }
                    TaperedSpearItem.thrust(player);
                    // The pose broadcast follows the thrust, so tracking clients play the jab only
                    // for requests that passed every check above.
                    CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> player),
                            new JabPose(player.m_19879_()));
                })
                .add();

        CHANNEL.messageBuilder(JabPose.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((msg, buf) -> buf.m_130130_(msg.entityId()))
                .decoder(buf -> new JabPose(buf.m_130242_()))
                .consumerMainThread((msg, ctx) -> TaperedSpearClient.remoteJab(msg.entityId()))
                .add();
    }

    /** Client → server: I just thrust. */
    static void request() {
        CHANNEL.sendToServer(new Thrust());
    }

    /**
     * Server → clients tracking {@code target}: fracture these bars.
     */
    static void fracture(LivingEntity target, List<UUID> bars) {
        // Both the target's network id and its UUID go into the message, and
        // SpearFractureClient.begin receives both along with the bars.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> target),
                new Fracture(target.m_19879_(), target.m_20148_(), bars));
    }

    private record Thrust() {}

    private record JabPose(int entityId) {}

    /** A fracture: which entity (network id and UUID) and which bars. */
    private record Fracture(int entity, UUID uuid, List<UUID> bars) {}
}
