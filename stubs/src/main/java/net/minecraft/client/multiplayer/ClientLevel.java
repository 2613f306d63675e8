// Stand-in for Minecraft's ClientLevel (not the real game): the client's view of a level; the level state itself is Level's, this adds the client queries.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    /** The whole world inside the world border (30 million blocks out, any height). */
    private static final AABB EVERYWHERE = new AABB(-3.0E7D, -2.0E7D, -3.0E7D, 3.0E7D, 2.0E7D, 3.0E7D);

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** Every entity in the level, for drawing. */
    public Iterable<Entity> m_104735_() { return m_45976_(Entity.class, EVERYWHERE); } // entitiesForRendering
}
