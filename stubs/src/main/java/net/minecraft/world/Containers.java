// Stand-in for Minecraft's Containers (not the real game): spills item stacks into the world as item entities.
package net.minecraft.world;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    /** dropItemStack: the stack leaves as item entities of 10 to 30 items each, scattered in the block with a small random push. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        RandomSource random = level.f_46441_;
        double size = 0.25D; // the game's item entity width
        double spread = 1.0D - size;
        double half = spread / 2.0D;
        double px = Math.floor(x) + random.m_188500_() * spread + half;
        double py = Math.floor(y) + random.m_188500_() * spread;
        double pz = Math.floor(z) + random.m_188500_() * spread + half;
        while (!stack.m_41619_()) {
            int n = Math.min(stack.m_41613_(), random.m_188503_(21) + 10);
            ItemStack piece = stack.m_41777_();
            piece.m_41764_(n);
            stack.m_41774_(n);
            ItemEntity item = new ItemEntity(level, px, py, pz, piece);
            item.m_20334_(random.m_188500_() * 0.1D - 0.05D, random.m_188500_() * 0.1D + 0.2D, random.m_188500_() * 0.1D - 0.05D);
            level.m_7967_(item);
        }
    }
}
