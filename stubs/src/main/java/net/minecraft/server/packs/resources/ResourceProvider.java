// Stand-in for Minecraft's ResourceProvider (not the real game): looks resources up by id.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Optional;

@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> m_213713_(ResourceLocation location); // getResource

    default Resource m_215593_(ResourceLocation location) throws FileNotFoundException { // getResourceOrThrow
        return m_213713_(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
    }

    default BufferedReader m_215597_(ResourceLocation location) throws IOException { return m_215593_(location).m_215508_(); } // openAsReader
}
