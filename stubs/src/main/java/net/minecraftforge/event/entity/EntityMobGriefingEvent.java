// Stand-in for Forge's EntityMobGriefingEvent (not the real Forge): asks whether a mob may change the world; ALLOW or DENY override the mobGriefing game rule.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

@Event.HasResult
public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) { super(entity); }
}
