// Stand-in for Minecraft's WorldBorder (not the real game): a square border around a centre (the game's default size).
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7D;

    /** isWithinBounds: the box lies inside the border's square. */
    public boolean m_61935_(AABB box) {
        double half = size / 2.0D;
        return box.f_82291_ > centerX - half && box.f_82288_ < centerX + half
                && box.f_82293_ > centerZ - half && box.f_82290_ < centerZ + half;
    }
}
