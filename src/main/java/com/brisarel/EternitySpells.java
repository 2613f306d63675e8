package com.brisarel;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The eternity spells for Iron's Spells (registered only when Iron's Spells is loaded). Each spell
 * is cast from its scroll; its effect runs on the server and its look is sent through
 * {@link SpellVfx}.
 */
public final class EternitySpells {

    public static final DeferredRegister<AbstractSpell> SPELLS =
            DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY, "eternity");

    public static final RegistryObject<AbstractSpell> LIFE_SEVER = SPELLS.register("life_sever", LifeSever::new);
    public static final RegistryObject<AbstractSpell> WITHERED_BLOOD = SPELLS.register("withered_blood", WitheredBlood::new);
    public static final RegistryObject<AbstractSpell> LIFE_EROSION = SPELLS.register("life_erosion", LifeErosion::new);
    public static final RegistryObject<AbstractSpell> FINAL_ECHO = SPELLS.register("final_echo", FinalEcho::new);
    public static final RegistryObject<AbstractSpell> BLOOD_RECKONING = SPELLS.register("blood_reckoning", BloodReckoning::new);

    private EternitySpells() {}

    /**
     * {@code count} points filling a cone from {@code start} along {@code look}, {@code length}
     * long, whose radius is {@code spread} per block of distance. The points run outward along a
     * golden-angle spiral, so any count covers the cone evenly.
     */
    public static Iterable<Vec3> conePoints(Vec3 start, Vec3 look, double length, double spread, int count) {
        List<Vec3> out = new ArrayList<>();
        int n = Math.max(1, count);
        Vec3 axis = look.m_82553_() < 1.0E-6 ? new Vec3(0.0, 0.0, 1.0) : look.m_82541_();
        Vec3 up = Math.abs(axis.f_82480_) > 0.99 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 u = axis.m_82537_(up).m_82541_();
        Vec3 v = u.m_82537_(axis).m_82541_();
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < n; i++) {
            double d = length * (i + 0.5) / n;
            double r = spread * d;
            double a = golden * i;
            out.add(start.m_82549_(axis.m_82490_(d))
                    .m_82549_(u.m_82490_(Math.cos(a) * r))
                    .m_82549_(v.m_82490_(Math.sin(a) * r)));
        }
        return out;
    }

    /** Living entities other than the caster inside a cone (half-angle given as radius per block). */
    static List<LivingEntity> inCone(LivingEntity caster, Vec3 start, Vec3 look, double length, double spread) {
        Vec3 axis = look.m_82541_();
        List<LivingEntity> hits = new ArrayList<>();
        AABB area = new AABB(start, start.m_82549_(axis.m_82490_(length))).m_82400_(length * spread + 1.0);
        for (LivingEntity e : caster.m_9236_().m_6443_(LivingEntity.class, area, e -> e != caster && e.m_6084_())) {
            Vec3 to = e.m_20182_().m_82520_(0.0, e.m_20206_() * 0.5, 0.0).m_82546_(start);
            double along = to.m_82526_(axis);
            if (along <= 0.0 || along > length) continue;
            double off = to.m_82546_(axis.m_82490_(along)).m_82553_();
            if (off <= along * spread + e.m_20205_() * 0.5) hits.add(e);
        }
        return hits;
    }

    /** The first living entity on the caster's sight line within {@code range}, or null. */
    static LivingEntity firstOnRay(LivingEntity caster, Vec3 start, Vec3 look, double range) {
        LivingEntity best = null;
        double bestAlong = Double.MAX_VALUE;
        for (LivingEntity e : inCone(caster, start, look, range, 0.0)) {
            double along = e.m_20182_().m_82546_(start).m_82526_(look.m_82541_());
            if (along < bestAlong) {
                bestAlong = along;
                best = e;
            }
        }
        return best;
    }

    /** Base for the eternity spells: id, default config and the server-side cast. */
    abstract static class EternitySpell extends AbstractSpell {
        private final ResourceLocation id;
        private final DefaultConfig config;

        EternitySpell(String path, int maxLevel, SpellRarity rarity, double cooldownSeconds) {
            this.id = new ResourceLocation("eternity", path);
            this.config = new DefaultConfig()
                    .setSchoolResource(ModSchools.ETERNITY_ID)
                    .setMaxLevel(maxLevel)
                    .setMinRarity(rarity)
                    .setCooldownSeconds(cooldownSeconds)
                    .build();
        }

        @Override
        public ResourceLocation getSpellResource() {
            return id;
        }

        @Override
        public DefaultConfig getDefaultConfig() {
            return config;
        }

        @Override
        public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
            if (level instanceof ServerLevel server && entity != null) {
                cast(server, Math.max(1, spellLevel), entity);
            }
        }

        abstract void cast(ServerLevel level, int spellLevel, LivingEntity caster);
    }

    /** 生命切断: looses a Life Sever blade that cuts a share of each victim's max health. */
    static final class LifeSever extends EternitySpell {
        LifeSever() {
            super("life_sever", 5, SpellRarity.EPIC, 12.0);
        }

        @Override
        void cast(ServerLevel level, int spellLevel, LivingEntity caster) {
            LifeSeverProjectile blade = new LifeSeverProjectile(ModEntities.LIFE_SEVER.get(), level, caster);
            // 6% of max health at level 1, +2% per level; a quarter of it stays as Life Scar.
            blade.configure(0.04F + 0.02F * spellLevel, 0.25);
            level.m_7967_(blade);
            Vec3 from = caster.m_146892_();
            SpellVfx.lifeSever(level, from, from.m_82549_(caster.m_20154_().m_82490_(0.95 * 24)), 12);
        }
    }

    /** 枯血: a cone of blood that wounds and withers everything in front of the caster. */
    static final class WitheredBlood extends EternitySpell {
        WitheredBlood() {
            super("withered_blood", 5, SpellRarity.RARE, 8.0);
        }

        @Override
        void cast(ServerLevel level, int spellLevel, LivingEntity caster) {
            Vec3 eye = caster.m_146892_();
            Vec3 look = caster.m_20154_();
            double range = 6.0 + spellLevel;
            for (LivingEntity target : inCone(caster, eye, look, range, 0.45)) {
                target.m_6469_(caster.m_269291_().m_269104_(caster, caster), 3.0F + 1.5F * spellLevel);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60 + 20 * spellLevel, 0));
            }
            SpellVfx.witheredBlood(level, eye, look, range, 14);
        }
    }

    /** 生命侵蚀: drains the first creature on the sight line; the caster heals what it loses. */
    static final class LifeErosion extends EternitySpell {
        LifeErosion() {
            super("life_erosion", 5, SpellRarity.RARE, 6.0);
        }

        @Override
        void cast(ServerLevel level, int spellLevel, LivingEntity caster) {
            Vec3 eye = caster.m_146892_();
            Vec3 look = caster.m_20154_();
            double range = 10.0 + 2.0 * spellLevel;
            LivingEntity target = firstOnRay(caster, eye, look, range);
            if (target != null) {
                float before = target.m_21223_();
                target.m_6469_(caster.m_269291_().m_269104_(caster, caster), 2.0F + 1.5F * spellLevel);
                float drained = Math.max(0.0F, before - target.m_21223_());
                if (drained > 0.0F) caster.m_5634_(drained);
                range = Math.min(range, target.m_20182_().m_82554_(eye));
            }
            SpellVfx.lifeErosion(level, eye, look, range, caster.m_20182_(), 20);
        }
    }

    /** 终焉回响: a ring around the caster that strikes every creature nearby, harder the more scar it bears. */
    static final class FinalEcho extends EternitySpell {
        FinalEcho() {
            super("final_echo", 3, SpellRarity.LEGENDARY, 30.0);
        }

        @Override
        void cast(ServerLevel level, int spellLevel, LivingEntity caster) {
            double radius = 8.0;
            AABB area = caster.m_20191_().m_82400_(radius);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, area,
                    e -> e != caster && e.m_6084_() && e.m_20280_(caster) <= radius * radius)) {
                float damage = (float) (4.0 * spellLevel + LifeScar.of(target));
                target.m_6469_(caster.m_269291_().m_269104_(caster, caster), damage);
            }
            SpellVfx.finalEcho(level, caster.m_20182_(), 20);
        }
    }

    /** 血之清算: the health the caster is missing bursts out on everything around it. */
    static final class BloodReckoning extends EternitySpell {
        BloodReckoning() {
            super("blood_reckoning", 5, SpellRarity.EPIC, 20.0);
        }

        @Override
        void cast(ServerLevel level, int spellLevel, LivingEntity caster) {
            float missing = caster.m_21233_() - caster.m_21223_();
            Vec3 center = caster.m_20182_();
            if (missing < 1.0F) {
                SpellVfx.bloodReckoningEmpty(level, center);
                return;
            }
            float damage = missing * (0.4F + 0.1F * spellLevel);
            double radius = 6.0;
            AABB area = caster.m_20191_().m_82400_(radius);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, area,
                    e -> e != caster && e.m_6084_() && e.m_20280_(caster) <= radius * radius)) {
                target.m_6469_(caster.m_269291_().m_269104_(caster, caster), damage);
            }
            double charge = Math.min(2.0, 0.5 + 1.5 * missing / Math.max(1.0F, caster.m_21233_()));
            SpellVfx.bloodReckoning(level, center, charge, 24);
        }
    }
}
