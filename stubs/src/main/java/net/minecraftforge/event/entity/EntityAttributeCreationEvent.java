// Stand-in for Forge's EntityAttributeCreationEvent (not the real Forge): mod-bus event where mods give their entity types default attributes.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

import java.util.Map;

public class EntityAttributeCreationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map;

    /** The poster passes the map it then installs as the types' default attributes. */
    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> map) { this.map = map; }

    /** Gives the type its attributes; a type that has some already (the game's or an earlier put) is refused. */
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier supplier) {
        if (DefaultAttributes.m_22297_(entity) != null || map.containsKey(entity)) throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
        map.put(entity, supplier);
    }
}
