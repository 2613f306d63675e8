// Stand-in for Minecraft's Level (not the real game): a dimension with its entities, blocks (a map, air by default), time, rules and random.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.entity.EntityLookup;
import net.minecraft.world.level.entity.EntitySectionStorage;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.entity.LevelEntityGetterAdapter;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class Level implements BlockGetter, LevelHeightAccessor {
    public static final ResourceKey<Level> f_46428_ = dimensionKey("overworld"); // OVERWORLD
    public static final ResourceKey<Level> f_46429_ = dimensionKey("the_nether"); // NETHER
    public static final ResourceKey<Level> f_46430_ = dimensionKey("the_end"); // END

    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int BUILD_HEIGHT = 384;
    private static final int SEA_LEVEL = 63;

    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_ = RandomSource.m_216327_(); // random

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final Holder<Biome> biome = new Holder.Reference<>(
            ResourceKey.m_135785_(ResourceKey.<Biome>m_135788_(new ResourceLocation("minecraft", "worldgen/biome")), new ResourceLocation("minecraft", "plains")), new Biome());
    /** Entities of a level that keeps no section manager (a client level): only a lookup. */
    private final EntityLookup<Entity> ownEntities = new EntityLookup<>();
    private final LevelEntityGetter<Entity> ownEntityGetter = new LevelEntityGetterAdapter<>(ownEntities, new EntitySectionStorage<>());
    private final GameRules ownGameRules = new GameRules();
    private Difficulty ownDifficulty = Difficulty.NORMAL;
    private RegistryAccess ownRegistries;
    private DamageSources damageSources;
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    private static ResourceKey<Level> dimensionKey(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", path));
    }

    // ---- the level's identity, time, rules ----

    public ResourceKey<Level> m_46472_() { return dimension; } // dimension

    public boolean m_5776_() { return f_46443_; } // isClientSide

    public RandomSource m_213780_() { return f_46441_; } // getRandom

    public long m_46467_() { return gameTime; } // getGameTime

    public long m_46468_() { return dayTime; } // getDayTime

    public GameRules m_46469_() { return ownGameRules; } // getGameRules

    public Difficulty m_46791_() { return ownDifficulty; } // getDifficulty

    /** getCurrentDifficultyAt: the difficulty that applies at the position. */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(m_46791_()); }

    public MinecraftServer m_7654_() { return null; } // getServer: null on a client level

    /** registryAccess: a client level keeps its own copy of the world's data registries. */
    public RegistryAccess m_9598_() {
        if (ownRegistries == null) ownRegistries = MinecraftServer.createRegistryAccess();
        return ownRegistries;
    }

    /** damageSources: the level's damage sources, from its damage-type registry. */
    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(m_9598_());
        return damageSources;
    }

    public WorldBorder m_6857_() { return worldBorder; } // getWorldBorder

    public Holder<Biome> m_204166_(BlockPos pos) { return biome; } // getBiome: one biome for the whole level

    @Override
    public int m_141937_() { return MIN_BUILD_HEIGHT; } // getMinBuildHeight

    @Override
    public int m_151558_() { return MIN_BUILD_HEIGHT + BUILD_HEIGHT; } // getMaxBuildHeight

    public int m_5736_() { return SEA_LEVEL; } // getSeaLevel

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        BlockState state = blocks.get(pos.m_7949_());
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_7949_()); } // getBlockEntity

    /** setBlock: stores the state, replacing the old one (and its block entity); flags are ignored. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(at); else blocks.put(at, state);
        old.m_60753_(this, at, state, false);
        if (old.m_60734_() == state.m_60734_()) return true;
        blockEntities.remove(at);
        if (state.m_155947_()) {
            BlockEntity entity = state.m_60734_() instanceof net.minecraft.world.level.block.EntityBlock eb ? eb.m_142194_(at, state) : null;
            if (entity != null) {
                entity.m_142339_(this);
                blockEntities.put(at, entity);
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); } // setBlockAndUpdate

    public boolean m_7471_(BlockPos pos, boolean moved) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); } // removeBlock

    public boolean m_46805_(BlockPos pos) { return true; } // hasChunkAt: every chunk is loaded here

    public boolean m_46749_(BlockPos pos) { return true; } // isLoaded

    /** getHeight: one above the highest block of the column that the heightmap counts, or the floor. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = m_141937_();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.m_123341_() == x && p.m_123343_() == z && p.m_123342_() + 1 > top && type.m_64299_().test(e.getValue())) {
                top = p.m_123342_() + 1;
            }
        }
        return top;
    }

    /** getHeightmapPos: the column's position at the heightmap's height. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /** clip: walks the blocks along the ray and returns the first face hit, or a miss at the end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        if (from.equals(to)) return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = Mth.m_14107_(from.f_82479_), y = Mth.m_14107_(from.f_82480_), z = Mth.m_14107_(from.f_82481_);
        int endX = Mth.m_14107_(to.f_82479_), endY = Mth.m_14107_(to.f_82480_), endZ = Mth.m_14107_(to.f_82481_);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx;
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy;
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double tMaxX = tDeltaX * (stepX > 0 ? 1.0D - frac(from.f_82479_) : frac(from.f_82479_));
        double tMaxY = tDeltaY * (stepY > 0 ? 1.0D - frac(from.f_82480_) : frac(from.f_82480_));
        double tMaxZ = tDeltaZ * (stepZ > 0 ? 1.0D - frac(from.f_82481_) : frac(from.f_82481_));
        for (int guard = 0; guard < 4096; guard++) {
            BlockHitResult hit = clipBlock(context, new BlockPos(x, y, z), from, to);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX > 1.0D && tMaxY > 1.0D && tMaxZ > 1.0D) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        Vec3 d = from.m_82546_(to);
        return BlockHitResult.m_82426_(to, nearest(d.f_82479_, d.f_82480_, d.f_82481_), BlockPos.m_274446_(to));
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return null;
        VoxelShape shape = context.m_45694_(state, this, pos);
        if (shape.m_83281_()) return null;
        AABB box = new AABB(pos);
        if (box.m_82390_(from)) return new BlockHitResult(from, nearest(from.f_82479_ - to.f_82479_, from.f_82480_ - to.f_82480_, from.f_82481_ - to.f_82481_), pos, true);
        Optional<Vec3> at = box.m_82371_(from, to);
        if (at.isEmpty()) return null;
        Vec3 p = at.get();
        Direction face;
        double eps = 1.0E-7D;
        if (Math.abs(p.f_82479_ - box.f_82288_) < eps) face = Direction.WEST;
        else if (Math.abs(p.f_82479_ - box.f_82291_) < eps) face = Direction.EAST;
        else if (Math.abs(p.f_82480_ - box.f_82289_) < eps) face = Direction.DOWN;
        else if (Math.abs(p.f_82480_ - box.f_82292_) < eps) face = Direction.UP;
        else if (Math.abs(p.f_82481_ - box.f_82290_) < eps) face = Direction.NORTH;
        else face = Direction.SOUTH;
        return new BlockHitResult(p, face, pos, false);
    }

    private static double frac(double v) { return v - Math.floor(v); }

    /** The face a vector points out of most. */
    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y >= 0 ? Direction.UP : Direction.DOWN;
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /** noCollision: no block with a collision shape overlaps the entity's box. */
    public boolean m_45786_(Entity entity) { return m_45756_(entity, entity.m_20191_()); }

    /** noCollision: no block with a collision shape overlaps the box, and it lies within the border. */
    public boolean m_45756_(Entity entity, AABB box) {
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            AABB block = new AABB(e.getKey());
            if (block.m_82381_(box) && !e.getValue().m_60812_(this, e.getKey()).m_83281_()) return false;
        }
        return worldBorder.m_61935_(box);
    }

    // ---- entities ----

    /** getEntities: the level's entity index (a client level keeps a plain lookup). */
    protected LevelEntityGetter<Entity> m_142646_() { return ownEntityGetter; }

    /** addFreshEntity: a client level just adds it to its lookup; the server posts Forge's join event first. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || ownEntities.getEntity(entity.m_20148_()) != null) return false;
        ownEntities.add(entity);
        return true;
    }

    public Entity m_6815_(int id) { return live(m_142646_().get(id)); } // getEntity(int)

    /** Every live entity of the level, in the order they joined. */
    protected List<Entity> liveEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : m_142646_().getAll()) if (!e.m_213877_()) out.add(e);
        return out;
    }

    protected static <T extends Entity> T live(T entity) { return entity == null || entity.m_213877_() ? null : entity; }

    /** getEntities: every entity but the excluded one whose box overlaps the area and that passes the filter. */
    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        m_142646_().get(area, e -> {
            if (e != except && !e.m_213877_() && filter.test(e)) out.add(e);
        });
        return out;
    }

    public List<Entity> m_45933_(Entity except, AABB area) { return m_6249_(except, area, e -> !e.m_5833_()); } // getEntities: no spectators

    /** getEntitiesOfClass: the entities of the class whose box overlaps the area and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        m_142646_().get(area, e -> {
            if (type.isInstance(e) && !e.m_213877_()) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        });
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) { return m_6443_(type, area, e -> !e.m_5833_()); } // getEntitiesOfClass: no spectators

    /** players: the level's players. */
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public Player m_46003_(UUID id) { // getPlayerByUUID
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getNearestPlayer: the closest player within the distance (any distance when negative) that passes the filter. */
    private Player nearestPlayer(double x, double y, double z, double distance, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = -1.0D;
        for (Player p : m_6907_()) {
            if (!filter.test(p)) continue;
            double sq = p.m_20275_(x, y, z);
            if ((distance < 0.0D || sq < distance * distance) && (bestSq < 0.0D || sq < bestSq)) {
                best = p;
                bestSq = sq;
            }
        }
        return best;
    }

    /** getNearestPlayer: creativePlayers false leaves out creative and spectator players, true only spectators. */
    public Player m_45924_(double x, double y, double z, double distance, boolean creativePlayers) {
        return nearestPlayer(x, y, z, distance, creativePlayers ? e -> !e.m_5833_() : e -> !e.m_5833_() && !(e instanceof Player p && p.m_7500_()));
    }

    public Player m_45930_(Entity entity, double distance) { // getNearestPlayer: spectators left out
        return nearestPlayer(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance, e -> !e.m_5833_());
    }

    /** broadcastEntityEvent: the status byte would go to the clients that track it; nothing to send here. */
    public void m_7605_(Entity entity, byte event) {
    }

    /** broadcastDamageEvent: the hurt animation would go to the clients; nothing to send here. */
    public void m_269196_(Entity entity, DamageSource source) {
    }

    // ---- sounds and particles: accepted, nothing is played or drawn ----

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) { // playSound
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) { // playSound
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch, boolean distanceDelay) { // playLocalSound
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { // addParticle
    }
}
