package com.brisarel;

import cn.ixvemex.generated.mod92f92620.RelicPowers;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Owns the relics' channel: a client asks the server to use a worn relic's power. The requests
 * carry no data; the server decides everything from the sender's own state.
 * <ul>
 * <li>Release: the Sea of Laws' release ({@link SeaOfLawsGuard#release}).</li>
 * <li>Echo: the worn Six-Winged Echo ({@link FinaleItems.SixWingedEcho#activate}).</li>
 * </ul>
 */
public final class RelicNetwork {

    /**
     * Both sides must report this exact string or the channel refuses the connection. Change it
     * whenever a message's id or field layout changes.
     */
    private static final String VERSION = "1";

    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("eternity", "relic"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals
    );

    private static boolean registered;

    private RelicNetwork() {}

    /** Registers the messages once, during mod construction; repeat calls do nothing. */
    public static synchronized void register() {
        if (registered) return;
        registered = true;

        CHANNEL.messageBuilder(Release.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder((msg, buf) -> {})
                .decoder(buf -> new Release())
                .consumerMainThread((msg, ctx) -> {
                    ServerPlayer player = ctx.get().getSender();
                    // release itself checks the relic and its cooldown and tells the player.
                    if (player != null && player.m_6084_()) {
                        SeaOfLawsGuard.release(player);
                    }
                })
                .add();

        CHANNEL.messageBuilder(Echo.class, 1, NetworkDirection.PLAY_TO_SERVER)
                .encoder((msg, buf) -> {})
                .decoder(buf -> new Echo())
                .consumerMainThread((msg, ctx) -> {
                    ServerPlayer player = ctx.get().getSender();
                    if (player != null && player.m_6084_()) {
                        FinaleItems.SixWingedEcho.activate(player.m_9236_(), player, RelicPowers.wornEcho(player));
                    }
                })
                .add();
    }

    /** Client → server: release the Sea of Laws. */
    public static void release() {
        CHANNEL.sendToServer(new Release());
    }

    /** Client → server: trigger the worn Six-Winged Echo. */
    public static void echo() {
        CHANNEL.sendToServer(new Echo());
    }

    private record Release() {}

    private record Echo() {}
}
