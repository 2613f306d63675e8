// Stand-in for Minecraft's ServerLevel (not the real game): a server dimension that holds, tracks and ticks its entities and players, with time, rules and saved data.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.LevelCallback;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

public class ServerLevel extends Level implements ServerLevelAccessor {
    @Override
    public ServerLevel m_6018_() { return this; } // getLevel

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ServerChunkCache chunkSource;
    final EntityTickList entityTickList = new EntityTickList();
    private final PersistentEntitySectionManager<Entity> entityManager = new PersistentEntitySectionManager<>(new EntityCallbacks());
    private final BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override
    public MinecraftServer m_7654_() { return server; } // getServer

    @Override
    public GameRules m_46469_() { return server.m_129900_(); } // getGameRules: the world's, shared by its dimensions

    @Override
    public Difficulty m_46791_() { return server.difficulty(); } // getDifficulty: the world's

    @Override
    public RegistryAccess m_9598_() { return server.m_206579_(); } // registryAccess: the server's

    public long m_7328_() { return server.seed(); } // getSeed

    public void m_8615_(long time) { dayTime = time; } // setDayTime

    public BlockPos m_220360_() { return sharedSpawnPos; } // getSharedSpawnPos

    public ServerChunkCache m_7726_() { return chunkSource; } // getChunkSource

    public DimensionDataStorage m_8895_() { return chunkSource.m_8483_(); } // getDataStorage

    /** getChunk: every chunk exists here (blocks live in the level's map). */
    public LevelChunk m_6325_(int x, int z) { return new LevelChunk(this, new ChunkPos(x, z)); }

    public boolean m_143319_(long chunk) { return true; } // areEntitiesLoaded: all chunks are loaded

    // ---- entities and players ----

    @Override
    protected LevelEntityGetter<Entity> m_142646_() { return entityManager.m_157567_(); } // getEntities

    /** addFreshEntity: into the section manager, which posts Forge's EntityJoinLevelEvent (cancel keeps it out). */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_()) return false;
        return entityManager.m_157533_(entity);
    }

    /** addNewPlayer: a player enters this level like any entity, then counts among its players. */
    public void m_8834_(ServerPlayer player) { m_7967_(player); }

    public Entity m_8791_(UUID id) { return live(m_142646_().get(id)); } // getEntity(UUID)

    public Iterable<Entity> m_8583_() { return liveEntities(); } // getAllEntities

    @Override
    public List<ServerPlayer> m_6907_() { return List.copyOf(players); } // players

    // ---- particles: none drawn, but counted as the players they would reach ----

    /** sendParticles: returns how many of the level's players are close enough (32 blocks) to be sent them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : players) {
            BlockPos at = player.m_20183_();
            double ox = at.m_123341_() + 0.5D - x, oy = at.m_123342_() + 0.5D - y, oz = at.m_123343_() + 0.5D - z;
            if (ox * ox + oy * oy + oz * oz < 32.0D * 32.0D) sent++;
        }
        return sent;
    }

    // ---- ticking ----

    /** tick: advances time, updates tracking, ticks every entity, then lets removed entities go. */
    public void m_8793_(BooleanSupplier haveTime) {
        gameTime++;
        if (m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
        chunkSource.m_201698_(haveTime, true);
        entityTickList.forEach(entity -> {
            if (entity.m_213877_()) return;
            entity.m_146867_();
            entity.f_19797_++;
            entity.m_8119_();
        });
        entityManager.m_157506_();
    }

    /** What the level does as its section manager takes entities in and lets them go. */
    private final class EntityCallbacks implements LevelCallback<Entity> {
        @Override
        public void onCreated(Entity entity) {
        }

        @Override
        public void onDestroyed(Entity entity) {
        }

        @Override
        public void onTickingStart(Entity entity) { entityTickList.add(entity); }

        @Override
        public void onTickingEnd(Entity entity) { entityTickList.remove(entity); }

        @Override
        public void onTrackingStart(Entity entity) {
            if (entity instanceof ServerPlayer player) players.add(player);
            chunkSource.m_8463_(entity);
        }

        @Override
        public void onTrackingEnd(Entity entity) {
            chunkSource.m_8443_(entity);
            if (entity instanceof ServerPlayer player) players.remove(player);
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, ServerLevel.this));
        }
    }
}
