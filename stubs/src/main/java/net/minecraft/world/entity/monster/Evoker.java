// Stand-in for Minecraft's Evoker (not the real game): a hostile mob kind the mod tells apart by class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Evoker extends Monster {
    public Evoker(EntityType<? extends Evoker> type, Level level) {
        super(type, level);
    }
}
