// Stand-in for Forge's IModInfo (not the real Forge): a mod's id and version as its mods.toml declares them.
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();
}
