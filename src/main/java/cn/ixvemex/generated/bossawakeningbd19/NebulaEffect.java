/*
 * A visual-marker entity that a NebulaBoss spawns for its skills. All of its parameters travel in
 * synched entity data so that clients can read them through the accessors. spawn fills that data
 * from the boss, stamps START with the level's m_46467_ and adds the entity to the boss's level.
 * age measures time from START, and the server discards the effect once age passes duration or the
 * owner is missing or no longer m_6084_. Nothing is written to NBT, and owner is a plain field set
 * only by spawn, so an effect loaded from disk has no owner and is discarded on its first server
 * tick.
 */
package cn.ixvemex.generated.bossawakeningbd19;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class NebulaEffect extends Entity {
    /**
     * KIND selects the visual, and 8 is the only kind that spawn gives a beam source and rotation.
     */
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.m_135353_(
            NebulaEffect.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(
            NebulaEffect.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DURATION = SynchedEntityData.m_135353_(
            NebulaEffect.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Long> START = SynchedEntityData.m_135353_(
            NebulaEffect.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Boolean> RED = SynchedEntityData.m_135353_(
            NebulaEffect.class, EntityDataSerializers.f_135035_);
    /**
     * Holds an entity id, with -1 meaning none; beamOffset resolves it again on every call.
     */
    private static final EntityDataAccessor<Integer> BEAM_SOURCE = SynchedEntityData.m_135353_(
            NebulaEffect.class, EntityDataSerializers.f_135028_);
    private NebulaBoss owner;

    public NebulaEffect(EntityType<? extends NebulaEffect> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(KIND, 0);
        this.f_19804_.m_135372_(RADIUS, 1F);
        this.f_19804_.m_135372_(DURATION, 20);
        this.f_19804_.m_135372_(START, 0L);
        this.f_19804_.m_135372_(RED, false);
        this.f_19804_.m_135372_(BEAM_SOURCE, -1);
    }

    public static NebulaEffect spawn(NebulaBoss owner, int kind, Vec3 pos, double radius, int duration,
                                     boolean red) {
        // NaN rotations mean none was given, so a kind-8 effect falls back to the owner's f_20883_
        // and to 0.
        return spawn(owner, kind, pos, radius, duration, red, Float.NaN, Float.NaN);
    }

    public static NebulaEffect spawn(NebulaBoss owner, int kind, Vec3 pos, double radius, int duration,
                                     boolean red, float yRot, float xRot) {
        NebulaEffect effect = new NebulaEffect(GeneratedMod.SKILL_EFFECT.get(), owner.m_9236_());
        effect.owner = owner;
        effect.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        effect.f_19804_.m_135381_(KIND, kind);
        effect.f_19804_.m_135381_(RADIUS, (float) radius);
        // Duration is floored at 1, so zero or negative input behaves as 1 tick.
        effect.f_19804_.m_135381_(DURATION, Math.max(1, duration));
        // START is the level time at spawn, and age subtracts it on either side.
        effect.f_19804_.m_135381_(START, owner.m_9236_().m_46467_());
        effect.f_19804_.m_135381_(RED, red);
        if (kind == 8) {
            effect.f_19804_.m_135381_(BEAM_SOURCE, owner.m_19879_());
            effect.m_146922_(Float.isNaN(yRot) ? owner.f_20883_ : yRot);
            effect.m_146926_(Float.isNaN(xRot) ? 0F : xRot);
        }
        owner.m_9236_().m_7967_(effect);
        return effect;
    }

    public int kind() {
        return this.f_19804_.m_135370_(KIND);
    }

    public float radius() {
        return this.f_19804_.m_135370_(RADIUS);
    }

    public int duration() {
        return this.f_19804_.m_135370_(DURATION);
    }

    public boolean red() {
        return this.f_19804_.m_135370_(RED);
    }

    public Vec3 beamOffset(float partial) {
        Entity source = this.m_9236_().m_6815_(this.f_19804_.m_135370_(BEAM_SOURCE));
        // Returns the vector from this entity's interpolated position to a point 2.55 above the
        // source's interpolated position. It is the zero vector if the id resolves to nothing or
        // to something other than a NebulaBoss.
        return source instanceof NebulaBoss ? source.m_20318_(partial).m_82520_(0D, 2.55D, 0D)
                .m_82546_(this.m_20318_(partial)) : Vec3.f_82478_;
    }

    public float age(float partial) {
        // Floored at 0 so that a level time behind START never gives a negative age. Example:
        // START 1000, time 1005, partial 0.5 gives 5.5.
        return Math.max(0F, this.m_9236_().m_46467_() - this.f_19804_.m_135370_(START) + partial);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Removal is decided only when f_46443_ is false. With duration 20 and START 1000, the
        // effect goes on the first tick where the time exceeds 1020.
        if (!this.m_9236_().f_46443_ && (owner == null || !owner.m_6084_() || age(0F) > duration())) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6783_(double distance) {
        // Accepts any distance below 25600, which is 160 squared.
        return distance < 25600D;
    }

    /**
     * Both NBT hooks are left empty on purpose, so no field of the effect persists.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
