// Stand-in for Minecraft's Path (not the real game): the points a navigation walks through, in order, and the one it is heading for.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<Vec3> points;
    private int nextIndex;

    public Path(List<Vec3> points) {
        this.points = List.copyOf(points);
    }

    public Vec3 m_77380_(Entity entity) { return points.get(nextIndex); } // getNextEntityPos

    public void m_77374_() { nextIndex++; } // advance

    public boolean m_77392_() { return nextIndex >= points.size(); } // isDone
}
