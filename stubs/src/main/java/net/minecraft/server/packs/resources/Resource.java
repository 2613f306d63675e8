// Stand-in for Minecraft's Resource (not the real game): one resource file, opened on demand.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final String sourcePackId;
    private final IoSupplier streamSupplier;

    /**
     * The source here is only a pack id string, unlike Minecraft, whose Resource takes the pack
     * itself and can also supply its metadata.
     */
    public Resource(String sourcePackId, IoSupplier streamSupplier) {
        this.sourcePackId = sourcePackId;
        this.streamSupplier = streamSupplier;
    }

    public InputStream m_215507_() throws IOException { return streamSupplier.get(); } // open

    public BufferedReader m_215508_() throws IOException { // openAsReader
        return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8));
    }

    @Override
    public String toString() { return sourcePackId; }

    @FunctionalInterface
    public interface IoSupplier {
        InputStream get() throws IOException;
    }
}
