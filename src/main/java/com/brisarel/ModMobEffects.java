/*
 * Registers twelve status effects in one DeferredRegister under "eternity", each an anonymous
 * MobEffect subclass with a category and colour. Seven override m_6584_ to return false. Four
 * return true on a fixed modulus of the duration, and FALLING_STAR returns true for every call and
 * also overrides m_6742_. Public tuning constants sit beside their effects, and static accessors
 * unwrap several of the RegistryObjects.
 */
package com.brisarel;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMobEffects {
    private ModMobEffects() {}

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "eternity");

    public static final RegistryObject<MobEffect> HEALING_BLOCKED =
            EFFECTS.register("healing_blocked",
                    () -> new MobEffect(MobEffectCategory.HARMFUL, 0x6B1F2E) {
                        // Returns false for every duration and amplifier, so this effect does no
                        // periodic work of its own. isHealingBlocked only tests whether it is
                        // present.
                        @Override public boolean m_6584_(int duration, int amplifier) { return false; }
                    });

    /**
     * The field is LIFE_OBSTRUCTION, but the registry name is life_scar and lifeScar() is its
     * accessor. It uses the same colour, 0x2E1B4D, as STAR_COLLAPSE.
     */
    public static final RegistryObject<MobEffect> LIFE_OBSTRUCTION =
            EFFECTS.register("life_scar",
                    () -> new MobEffect(MobEffectCategory.HARMFUL, 0x2E1B4D) {
                        @Override public boolean m_6584_(int duration, int amplifier) { return false; }
                    });

    public static final RegistryObject<MobEffect> AFTERGLOW_DECAY =
            EFFECTS.register("afterglow_decay",
                    () -> new MobEffect(MobEffectCategory.HARMFUL, 0x8A6B2E) {
                        @Override public boolean m_6584_(int duration, int amplifier) { return false; }
                    });

    /**
     * Public values for AFTERGLOW_DECAY. This class never reads them itself, so changing them has
     * no effect on anything shown here.
     */
    public static final float AFTERGLOW_DECAY_PER_LEVEL = 0.04f;
    public static final int AFTERGLOW_DECAY_MAX_AMPLIFIER = 9;
    public static final int AFTERGLOW_DECAY_DURATION = 200;

    public static final RegistryObject<MobEffect> STAR_TRACK =
            EFFECTS.register("star_track",
                    () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x5BC8FF) {
                        // True only for durations divisible by 20: 40 and 20 give true, 39 and 21
                        // give false. That is one true in every twenty consecutive duration
                        // values.
                        @Override public boolean m_6584_(int duration, int amplifier) { return duration % 20 == 0; }
                    });

    public static final RegistryObject<MobEffect> VOID_STALK =
            EFFECTS.register("void_stalk",
                    () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x3A2270) {
                        // Same test at modulus 10: 30 and 10 give true, 25 gives false, so it
                        // fires twice as often as STAR_TRACK.
                        @Override public boolean m_6584_(int duration, int amplifier) { return duration % 10 == 0; }
                    });

    public static final RegistryObject<MobEffect> TIME_ECHO =
            EFFECTS.register("time_echo",
                    () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xA8E2FF) {
                        @Override public boolean m_6584_(int duration, int amplifier) { return false; }
                    });

    public static final RegistryObject<MobEffect> VOID_EROSION =
            EFFECTS.register("void_erosion",
                    () -> new MobEffect(MobEffectCategory.HARMFUL, 0x4A2A6B) {
                        // Modulus 100, so only durations such as 200 or 100 return true. This is
                        // the widest interval among the four periodic effects.
                        @Override public boolean m_6584_(int duration, int amplifier) { return duration % 100 == 0; }
                    });

    public static final RegistryObject<MobEffect> TIME_SLIP =
            EFFECTS.register("time_slip",
                    () -> new MobEffect(MobEffectCategory.HARMFUL, 0x8B3A2E) {
                        // Uses the same modulus of 20 as STAR_TRACK.
                        @Override public boolean m_6584_(int duration, int amplifier) { return duration % 20 == 0; }
                    });

    public static final RegistryObject<MobEffect> STAR_COLLAPSE =
            EFFECTS.register("star_collapse",
                    () -> new MobEffect(MobEffectCategory.HARMFUL, 0x2E1B4D) {
                        @Override public boolean m_6584_(int duration, int amplifier) { return false; }
                    });

    public static final RegistryObject<MobEffect> STAR_VEIL =
            EFFECTS.register("star_veil",
                    () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xC9D8FF) {
                        @Override public boolean m_6584_(int duration, int amplifier) { return false; }
                    });

    /**
     * Public value kept beside STAR_VEIL; no code in this class reads it.
     */
    public static final float STAR_VEIL_THRESHOLD = 0.05f;

    public static final RegistryObject<MobEffect> RESONANCE =
            EFFECTS.register("resonance",
                    () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFD27A) {
                        @Override public boolean m_6584_(int duration, int amplifier) { return false; }
                    });

    /**
     * Public values kept beside RESONANCE; no code in this class reads them.
     */
    public static final float RESONANCE_PER_STACK = 0.06f;
    public static final int RESONANCE_MAX_STACKS = 5;
    public static final int RESONANCE_WINDOW = 80;

    public static final RegistryObject<MobEffect> FALLING_STAR =
            EFFECTS.register("falling_star",
                    () -> new MobEffect(MobEffectCategory.HARMFUL, 0x5A3B6B) {
                        // The only effect here whose m_6584_ returns true without a condition,
                        // paired with the only m_6742_ override.
                        @Override public boolean m_6584_(int duration, int amplifier) { return true; }

                        @Override
                        public void m_6742_(LivingEntity entity, int amplifier) {
                            // Exits when the level's f_46443_ flag is set, so the push and the
                            // flag write below happen only when it is false.
                            if (entity.m_9236_().f_46443_) {
                                return;
                            }
                            // nudge downward, strength scaled by amplifier
                            double pull = 0.03D * (amplifier + 1);
                            entity.m_5997_(0.0D, -pull, 0.0D);
                            entity.f_19864_ = true;
                        }
                    });

    /**
     * Each accessor calls get() on its RegistryObject. AFTERGLOW_DECAY, TIME_ECHO, STAR_VEIL,
     * RESONANCE and FALLING_STAR have no accessor.
     */
    public static MobEffect healingBlocked() { return HEALING_BLOCKED.get(); }
    public static MobEffect lifeScar() { return LIFE_OBSTRUCTION.get(); }
    public static MobEffect starTrack() { return STAR_TRACK.get(); }
    public static MobEffect voidStalk() { return VOID_STALK.get(); }

    public static MobEffect voidErosion() { return VOID_EROSION.get(); }

    public static MobEffect timeSlip() { return TIME_SLIP.get(); }

    public static MobEffect starCollapse() { return STAR_COLLAPSE.get(); }

    /**
     * Returns false when healingBlocked() yields null, without asking the entity. Otherwise the
     * result is the entity's m_21023_ answer for that effect.
     */
    public static boolean isHealingBlocked(LivingEntity entity) {
        MobEffect effect = healingBlocked();
        return effect != null && entity.m_21023_(effect);
    }
}
