// Stand-in for Minecraft's MobEffectInstance (not the real game): an effect on an entity with its remaining duration, amplifier and flags; saved as NBT.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffectInstance {
    /** The duration that never runs out (INFINITE_DURATION). */
    private static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect m_19544_() { return effect; } // getEffect

    public int m_19557_() { return duration; } // getDuration

    public int m_19564_() { return amplifier; } // getAmplifier

    public boolean m_267577_() { return duration == INFINITE_DURATION; } // isInfiniteDuration

    private boolean hasRemainingDuration() { return m_267577_() || duration > 0; }

    /**
     * update: merges a new instance of the same effect. A higher amplifier takes over with its
     * duration; the same amplifier with a longer duration extends it. Returns whether anything changed.
     */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && isShorterDurationThan(other)) {
            duration = other.duration;
            changed = true;
        }
        if (!other.ambient && ambient || changed) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !m_267577_() && (duration < other.duration || other.m_267577_());
    }

    /**
     * tick: runs the effect's action when its timing says so, then counts down. Returns whether
     * time remains.
     */
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
        if (hasRemainingDuration()) {
            int time = m_267577_() ? entity.f_19797_ : duration;
            if (effect.m_6584_(time, amplifier)) {
                effect.m_6742_(entity, amplifier);
            }
            if (!m_267577_()) {
                duration--;
            }
        }
        return hasRemainingDuration();
    }

    /** save: writes the effect's registry id and the instance's state into the tag, which is returned. */
    public CompoundTag m_19555_(CompoundTag tag) {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        if (id != null) {
            tag.m_128359_("forge:id", id.toString());
        }
        tag.m_128344_("Amplifier", (byte) amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        return tag;
    }

    /** load: the instance a saved tag describes, or null when its effect is not registered. */
    public static MobEffectInstance m_19560_(CompoundTag tag) {
        if (!tag.m_128425_("forge:id", 8)) {
            return null;
        }
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(tag.m_128461_("forge:id")));
        if (effect == null) {
            return null;
        }
        int amplifier = Math.max(0, tag.m_128445_("Amplifier"));
        boolean visible = !tag.m_128425_("ShowParticles", 1) || tag.m_128471_("ShowParticles");
        boolean showIcon = tag.m_128425_("ShowIcon", 1) ? tag.m_128471_("ShowIcon") : visible;
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), amplifier, tag.m_128471_("Ambient"), visible, showIcon);
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + (m_267577_() ? "infinite" : String.valueOf(duration));
    }
}
