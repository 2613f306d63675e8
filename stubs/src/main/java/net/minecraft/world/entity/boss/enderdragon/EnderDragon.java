// Stand-in for Minecraft's EnderDragon (not the real game): a flying boss kind; its dragon fight is kept when one is given.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;

public class EnderDragon extends Mob implements Enemy {
    private EndDragonFight dragonFight;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public EndDragonFight m_31158_() { return dragonFight; } // getDragonFight
}
