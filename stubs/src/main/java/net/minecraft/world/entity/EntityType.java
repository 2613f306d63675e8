// Stand-in for Minecraft's EntityType (not the real game): an entity kind with its factory, category, size and flags; registered types name themselves by their registry id.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = register("player", Builder.<Player>m_20710_(MobCategory.MISC)
            .m_20698_().m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2)); // PLAYER
    public static final EntityType<AbstractArrow> f_20548_ = register("arrow", Builder.<AbstractArrow>m_20710_(MobCategory.MISC)
            .m_20699_(0.5F, 0.5F).m_20702_(4).m_20717_(20)); // ARROW
    public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb", Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC)
            .m_20699_(0.5F, 0.5F).m_20702_(6).m_20717_(20)); // EXPERIENCE_ORB
    public static final EntityType<ItemEntity> f_20461_ = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F).m_20702_(6).m_20717_(20)); // ITEM
    public static final EntityType<WitherSkull> f_20498_ = register("wither_skull", Builder.<WitherSkull>m_20704_(WitherSkull::new, MobCategory.MISC)
            .m_20699_(0.3125F, 0.3125F).m_20702_(4).m_20717_(10)); // WITHER_SKULL

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean serialize;
    private final boolean summon;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final boolean velocityUpdates;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean summon, boolean fireImmune,
                      EntityDimensions dimensions, int clientTrackingRange, int updateInterval, boolean velocityUpdates) {
        this.factory = factory;
        this.category = category;
        this.serialize = serialize;
        this.summon = summon;
        this.fireImmune = fireImmune;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.velocityUpdates = velocityUpdates;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(id);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    /** create: a new entity of this type in the level (not yet added to it); null for a type without a factory. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public EntityDimensions m_20680_() { return dimensions; } // getDimensions

    public boolean m_20672_() { return fireImmune; } // fireImmune

    public int m_20681_() { return clientTrackingRange; } // clientTrackingRange: in chunks

    /** The registry id, or null while the type is not registered. */
    private ResourceLocation id() { return ForgeRegistries.ENTITY_TYPES.getKey(this); }

    /** toShortString: the registry id's path. */
    public String m_147048_() {
        ResourceLocation id = id();
        return id == null ? "unregistered" : id.m_135815_();
    }

    /** getDescriptionId: "entity.<namespace>.<path>". */
    public String m_20675_() {
        ResourceLocation id = id();
        return id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public Component m_20676_() { return Component.m_237115_(m_20675_()); } // getDescription

    /** is: whether the type is in the tag, as the registry's tags say. */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return ForgeRegistries.ENTITY_TYPES.tags().getTag(tag).contains(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = id();
        return id == null ? "EntityType[unregistered]" : id.toString();
    }

    /** Makes an entity of the type in the level; mods pass their entity class's constructor. */
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level); // create
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true;
        private boolean summon = true;
        private boolean fireImmune;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private boolean velocityUpdates = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { // of
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { // createNothing
            return new Builder<>(null, category);
        }

        public Builder<T> m_20699_(float width, float height) { // sized
            dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20698_() { // noSummon
            summon = false;
            return this;
        }

        public Builder<T> m_20716_() { // noSave
            serialize = false;
            return this;
        }

        public Builder<T> m_20719_() { // fireImmune
            fireImmune = true;
            return this;
        }

        public Builder<T> m_20702_(int range) { // clientTrackingRange
            clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) { // updateInterval
            updateInterval = interval;
            return this;
        }

        /** Forge: whether the client gets the entities' velocity. */
        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            velocityUpdates = value;
            return this;
        }

        /** build: the id is the game's data-fixer name; the type takes its name from the registry. */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, serialize, summon, fireImmune, dimensions,
                    clientTrackingRange, updateInterval, velocityUpdates);
        }
    }
}
