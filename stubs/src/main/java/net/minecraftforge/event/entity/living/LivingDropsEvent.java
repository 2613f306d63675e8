// Stand-in for Forge's LivingDropsEvent (not the real Forge): the item entities a dead living entity is about to drop; cancel to drop none.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.Cancelable;

import java.util.Collection;

@Cancelable
public class LivingDropsEvent extends LivingEvent {
    private final DamageSource source;
    private final Collection<ItemEntity> drops;
    private final int lootingLevel;

    public LivingDropsEvent(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops, int lootingLevel, boolean recentlyHit) {
        super(entity);
        this.source = source;
        this.drops = drops;
        this.lootingLevel = lootingLevel;
    }

    public DamageSource getSource() { return source; }

    /** The live list: listeners add to or remove from it, and the poster spawns what is left. */
    public Collection<ItemEntity> getDrops() { return drops; }

    public int getLootingLevel() { return lootingLevel; }
}
