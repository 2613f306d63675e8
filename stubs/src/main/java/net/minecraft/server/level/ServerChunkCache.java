// Stand-in for Minecraft's ServerChunkCache (not the real game): a server level's saved data and entity tracking (which players see which entity).
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

public class ServerChunkCache {
    /** The view distance in chunks: no entity is seen farther than this. */
    private static final int VIEW_DISTANCE = 10;

    private final ServerLevel level;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    /** Each tracked entity and the players whose client sees it. */
    private final Map<Entity, Set<ServerPlayer>> entityMap = new LinkedHashMap<>();

    ServerChunkCache(ServerLevel level) { this.level = level; }

    public DimensionDataStorage m_8483_() { return dataStorage; } // getDataStorage

    /** addEntity: starts tracking the entity and shows it to the players in range (a player also sees what is already tracked). */
    public void m_8463_(Entity entity) {
        if (entityMap.containsKey(entity)) return;
        entityMap.put(entity, new LinkedHashSet<>());
        updatePlayers(entity);
        if (entity instanceof ServerPlayer player) {
            for (Entity other : List.copyOf(entityMap.keySet())) if (other != player) updatePlayer(other, player);
        }
    }

    /** removeEntity: stops tracking; every player who saw it stops seeing it, and a player stops seeing everything. */
    public void m_8443_(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            for (Map.Entry<Entity, Set<ServerPlayer>> e : List.copyOf(entityMap.entrySet())) {
                if (e.getValue().remove(player)) stopSeen(e.getKey(), player);
            }
        }
        Set<ServerPlayer> seenBy = entityMap.remove(entity);
        if (seenBy != null) for (ServerPlayer player : List.copyOf(seenBy)) stopSeen(entity, player);
    }

    /** tick: refreshes which players see each tracked entity. */
    public void m_201698_(BooleanSupplier haveTime, boolean tickChunks) {
        for (Entity entity : List.copyOf(entityMap.keySet())) updatePlayers(entity);
    }

    private void updatePlayers(Entity entity) {
        for (ServerPlayer player : level.m_6907_()) updatePlayer(entity, player);
    }

    /** A player sees an entity within the entity type's tracking range (in chunks, capped by the view distance), horizontally. */
    private void updatePlayer(Entity entity, ServerPlayer player) {
        Set<ServerPlayer> seenBy = entityMap.get(entity);
        if (seenBy == null || player == entity) return;
        double range = Math.min(entity.m_6095_().m_20681_(), VIEW_DISTANCE) * 16.0D;
        double dx = player.m_20185_() - entity.m_20185_();
        double dz = player.m_20189_() - entity.m_20189_();
        boolean inRange = !player.m_213877_() && player.m_9236_() == level && dx * dx + dz * dz <= range * range;
        if (inRange && seenBy.add(player)) {
            entity.m_6457_(player);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
        } else if (!inRange && seenBy.remove(player)) {
            stopSeen(entity, player);
        }
    }

    /** The player's client drops the entity: stopSeenByPlayer, then Forge's StopTracking. */
    private static void stopSeen(Entity entity, ServerPlayer player) {
        entity.m_6452_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StopTracking(player, entity));
    }
}
