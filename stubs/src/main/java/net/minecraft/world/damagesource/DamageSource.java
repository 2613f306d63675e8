// Stand-in for Minecraft's DamageSource (not the real game): a damage type with the direct and the causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public Holder<DamageType> m_269150_() { return type; } // typeHolder

    public DamageType m_269415_() { return type.m_203334_(); } // type

    public String m_19385_() { return m_269415_().f_268677_(); } // getMsgId

    public Entity m_7639_() { return causingEntity; } // getEntity

    public Entity m_7640_() { return directEntity; } // getDirectEntity

    public boolean m_269533_(TagKey<DamageType> tag) { return type.m_203656_(tag); } // is(TagKey)

    public boolean m_276093_(ResourceKey<DamageType> key) { // is(ResourceKey)
        return type.m_203543_().map(key::equals).orElse(false);
    }

    @Override
    public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
