// Stand-in for Minecraft's Shapes (not the real game): the empty shape and the full block.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of()) { };
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D))) { };

    private Shapes() {
    }

    public static VoxelShape m_83040_() { return EMPTY; } // empty

    public static VoxelShape m_83144_() { return BLOCK; } // block
}
