// Stand-in for Forge's LootingLevelEvent (not the real Forge): posted when a living entity's looting level for its drops is computed; the level may be changed.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LootingLevelEvent extends LivingEvent {
    private int lootingLevel;

    public LootingLevelEvent(LivingEntity entity, DamageSource damageSource, int lootingLevel) {
        super(entity);
        this.lootingLevel = lootingLevel;
    }

    public int getLootingLevel() { return lootingLevel; }

    public void setLootingLevel(int lootingLevel) { this.lootingLevel = lootingLevel; }
}
