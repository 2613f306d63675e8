// Stand-in for Forge's FMLEnvironment (not the real Forge): the host runs integrated, so the dist is the client.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
