// Stand-in for Minecraft's FlyingPathNavigation (not the real game): a straight path through the air; a point counts as reached in all three axes.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FlyingPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canPassDoors = true;

    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void m_7008_(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; } // setCanOpenDoors

    public void m_26443_(boolean canPassDoors) { this.canPassDoors = canPassDoors; } // setCanPassDoors

    @Override
    protected boolean reached(Vec3 point) {
        return point.m_82557_(f_26494_.m_20182_()) < reach() * reach();
    }
}
