// Stand-in for the TACZ API's EntityKillByGunEvent (not the real API): a bullet killed an entity, on one logical side.
package com.tacz.guns.api.event.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

/**
 * Carries a kill by a bullet; every field is fixed at construction, with no setters and no cancel.
 */
public class EntityKillByGunEvent extends Event {
    private final Entity bullet;
    private final LivingEntity killedEntity;
    private final LivingEntity attacker;
    private final ResourceLocation gunId;
    private final boolean isHeadShot;
    private final LogicalSide logicalSide;

    public EntityKillByGunEvent(Entity bullet, LivingEntity killedEntity, LivingEntity attacker, ResourceLocation gunId, boolean isHeadShot, LogicalSide logicalSide) {
        this.bullet = bullet;
        this.killedEntity = killedEntity;
        this.attacker = attacker;
        this.gunId = gunId;
        this.isHeadShot = isHeadShot;
        this.logicalSide = logicalSide;
    }

    public Entity getBullet() { return bullet; }

    public LivingEntity getKilledEntity() { return killedEntity; }

    public LivingEntity getAttacker() { return attacker; }

    public ResourceLocation getGunId() { return gunId; }

    public boolean isHeadShot() { return isHeadShot; }

    public LogicalSide getLogicalSide() { return logicalSide; }
}
