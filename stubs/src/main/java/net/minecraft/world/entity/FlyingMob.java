// Stand-in for Minecraft's FlyingMob (not the real game): a mob that flies where its move control sends it and takes no fall damage.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class FlyingMob extends Mob {
    protected FlyingMob(EntityType<? extends FlyingMob> type, Level level) {
        super(type, level);
    }

    /** causeFallDamage: a flyer takes none. */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
}
