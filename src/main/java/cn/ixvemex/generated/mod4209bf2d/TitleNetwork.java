package cn.ixvemex.generated.mod4209bf2d;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The title channel, "eternity:title". Nothing in the tree sends or receives a title
 * message yet, so the channel is opened with no messages on it.
 */
public final class TitleNetwork {

    /** Both sides must report this exact string or the channel refuses the connection. */
    private static final String VERSION = "1";

    private static SimpleChannel channel;

    private TitleNetwork() {}

    /** Opens the channel once, during mod construction; repeat calls do nothing. */
    public static synchronized void register() {
        if (channel != null) return;
        channel = NetworkRegistry.newSimpleChannel(new ResourceLocation("eternity", "title"),
                () -> VERSION, VERSION::equals, VERSION::equals);
    }
}
