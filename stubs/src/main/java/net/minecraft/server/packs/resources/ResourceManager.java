// Stand-in for Minecraft's ResourceManager (not the real game): resources by id; the stand-in reads them from the class path under one root ("assets" or "data").
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.net.URL;
import java.util.Optional;

public interface ResourceManager extends ResourceProvider {
    /** Resources of every jar and directory on the class path, as if each were a pack: root/namespace/path. */
    static ResourceManager classPath(String root) {
        return location -> {
            String name = root + "/" + location.m_135827_() + "/" + location.m_135815_();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = ResourceManager.class.getClassLoader();
            URL url = loader.getResource(name);
            return url == null ? Optional.empty() : Optional.of(new Resource(url.toString(), url::openStream));
        };
    }
}
