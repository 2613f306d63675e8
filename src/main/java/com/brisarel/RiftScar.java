package com.brisarel;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/**
 * 裂隙疤痕 Rift Scar: a mark that an energy arrow with Rift Scar leaves on its victims. While it
 * lasts, rend damage against the marked entity is multiplied (PiercingDamage).
 */
public final class RiftScar {

    /** How long a mark lasts, in game ticks. */
    public static final long DURATION = 200L;
    /** Extra rend damage per level of the mark. */
    public static final float PER_LEVEL = 0.1F;

    private record Mark(int level, long until) {}

    private static final Map<LivingEntity, Mark> MARKS = new WeakHashMap<>();

    private RiftScar() {}

    /** Marks the entity; a lower level never replaces a higher one that still lasts. */
    public static synchronized void mark(LivingEntity entity, int level) {
        long now = entity.m_9236_().m_46467_();
        Mark old = MARKS.get(entity);
        int kept = old != null && old.until() > now ? Math.max(old.level(), level) : level;
        MARKS.put(entity, new Mark(kept, now + DURATION));
    }

    public static synchronized float multiplierFor(LivingEntity entity) {
        Mark mark = entity == null ? null : MARKS.get(entity);
        if (mark == null || mark.until() <= entity.m_9236_().m_46467_()) return 1.0F;
        return 1.0F + PER_LEVEL * mark.level();
    }
}
