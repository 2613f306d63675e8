// Stand-in for Forge's NetworkRegistry (not the real Forge): makes named message channels, one per name.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    /**
     * The channel's version is offered by both ends of the in-process connection; the channel carries
     * messages only when the client and the server accept it.
     */
    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                              Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name)) throw new IllegalArgumentException("Network channel " + name + " already registered.");
        String version = networkProtocolVersion.get();
        SimpleChannel channel = new SimpleChannel(name, clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version));
        CHANNELS.put(name, channel);
        return channel;
    }
}
