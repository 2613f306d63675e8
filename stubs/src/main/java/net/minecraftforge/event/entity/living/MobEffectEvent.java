// Stand-in for Forge's MobEffectEvent (not the real Forge): a mob effect being checked or removed on a living entity.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effectInstance;

    public MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    /** The effect instance concerned; null for a Remove of an effect the entity does not have. */
    public MobEffectInstance getEffectInstance() { return effectInstance; }

    /** Posted before an effect is removed (by milk, a command or code); cancel to keep it. */
    @Cancelable
    public static class Remove extends MobEffectEvent {
        private final MobEffect effect;

        public Remove(LivingEntity entity, MobEffect effect, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
            this.effect = effect;
        }

        public MobEffect getEffect() { return effect; }
    }

    /** Posted before an effect is applied: DENY refuses it, ALLOW forces it, DEFAULT asks the entity. */
    @Event.HasResult
    public static class Applicable extends MobEffectEvent {
        public Applicable(LivingEntity entity, MobEffectInstance effectInstance) { super(entity, effectInstance); }
    }

    /** Posted when an effect is put on or merged into an existing one; not cancelable. */
    public static class Added extends MobEffectEvent {
        private final MobEffectInstance oldEffectInstance;
        private final Entity source;

        public Added(LivingEntity entity, MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance, Entity source) {
            super(entity, newEffectInstance);
            this.oldEffectInstance = oldEffectInstance;
            this.source = source;
        }

        /** The effect the entity had before, or null for a new one. */
        public MobEffectInstance getOldEffectInstance() { return oldEffectInstance; }

        /** The entity that caused it, or null. */
        public Entity getEffectSource() { return source; }
    }

    /** Posted when an effect runs out on the server; not cancelable. */
    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity entity, MobEffectInstance effectInstance) { super(entity, effectInstance); }
    }
}
