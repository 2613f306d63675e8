/*
 * Persists one lease record in the DimensionDataStorage reached through server.m_129783_(). The
 * record is built with its defaults when none exists, and load reads it back from saved data when
 * one does. mark is the writer the guard uses. It stores presence, position, dimension and a
 * clamped pool value, then calls m_77762_.
 */
package cn.ixvemex.generated.staticcarcass;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * 随主世界存档保存的租约：记录是否在场、末次所在维度与位置，以及末次血池值，
 * 供开服时恢复。
 */
public final class UnnamableLease extends SavedData {

    private static final String KEY = "eternity_unnamable_lease";

    public boolean active;
    /** 末次在场维度 */
    public String dimension = "minecraft:overworld";
    public double x;
    public double y;
    public double z;
    /** 末次记录的血池 */
    public float pool = 26000f;

    public static UnnamableLease of(MinecraftServer server) {
        DimensionDataStorage storage = server.m_129783_().m_8895_();
        // load reads an existing record and the no-argument constructor supplies a new one, both
        // under KEY.
        return storage.m_164861_(UnnamableLease::load, UnnamableLease::new, KEY);
    }

    static UnnamableLease load(CompoundTag tag) {
        UnnamableLease lease = new UnnamableLease();
        lease.active = tag.m_128471_("Active");
        // A missing Dim keeps the overworld default and a missing Pool gives 26000; the other keys
        // fall back to whatever the tag getters return when a key is absent.
        if (tag.m_128441_("Dim")) lease.dimension = tag.m_128461_("Dim");
        lease.x = tag.m_128459_("X");
        lease.y = tag.m_128459_("Y");
        lease.z = tag.m_128459_("Z");
        lease.pool = tag.m_128441_("Pool") ? tag.m_128457_("Pool") : 26000f;
        return lease;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("Active", active);
        tag.m_128359_("Dim", dimension);
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128350_("Pool", pool);
        return tag;
    }

    public void mark(boolean nowActive, ServerLevel level, double px, double py, double pz, float poolHp) {
        active = nowActive;
        // A null level keeps the last dimension, so clearing calls that pass null keep it.
        if (level != null) dimension = level.m_46472_().m_135782_().toString();
        x = px;
        y = py;
        z = pz;
        // 非有限值回到 26000，其余钳到 [0, 26000]
        pool = Float.isFinite(poolHp) ? Math.max(0f, Math.min(26000f, poolHp)) : 26000f;
        m_77762_();
    }
}
