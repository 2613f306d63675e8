package cn.ixvemex.generated.bboss9;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The Black Sun's judgment channel, "eternity:judgment". Nothing in this package sends or receives
 * a judgment message yet, so the channel is opened with no messages on it.
 */
public final class JudgmentNetwork {

    /** Both sides must report this exact string or the channel refuses the connection. */
    private static final String VERSION = "1";

    private static SimpleChannel channel;

    private JudgmentNetwork() {}

    /** Opens the channel once, during mod construction; repeat calls do nothing. */
    public static synchronized void register() {
        if (channel != null) return;
        channel = NetworkRegistry.newSimpleChannel(new ResourceLocation(GeneratedMod.MOD_ID, "judgment"),
                () -> VERSION, VERSION::equals, VERSION::equals);
    }
}
