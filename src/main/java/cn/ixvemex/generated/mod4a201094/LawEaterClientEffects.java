/*
 * Spawns client-side particles and camera shake for QuetzalEntity bosses. At the end of each tick,
 * the tick handler gathers the bosses within 64 blocks of the player's bounding box into
 * `visible`. It then spends one shared particle budget across them in list order: a swirl for
 * actions 0, 5 and 6, spell motes for every other action, and a ring burst on two exact action
 * ticks. The camera handler reuses the same `visible` list every frame. It takes the strongest
 * distance-weighted shake impulse among the bosses and adds sine offsets to pitch, yaw and roll.
 * Both handlers skip their work while m_91104_() is true.
 */
package cn.ixvemex.generated.mod4a201094;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class LawEaterClientEffects {
    /**
     * Replaced on each tick that runs, and emptied when the level or player is null. While
     * m_91104_() is true it keeps its last value.
     */
    private static List<QuetzalEntity> visible = List.of();
    private static final DustParticleOptions BLOOD =
            new DustParticleOptions(new Vector3f(1.0F, 0.12F, 0.32F), 0.75F);
    private static final DustParticleOptions AETHER =
            new DustParticleOptions(new Vector3f(0.28F, 0.8F, 1.0F), 0.7F);

    private LawEaterClientEffects() {
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            visible = List.of();
            return;
        }
        if (minecraft.m_91104_()) return;

        visible = minecraft.f_91073_.m_6443_(QuetzalEntity.class,
                minecraft.f_91074_.m_20191_().m_82400_(64.0D),
                e -> !e.m_213877_() && !e.m_20145_());

        // One budget covers all bosses each tick, so bosses earlier in the list can use it all up.
        int budget = switch (LawEaterClientConfig.EFFECT_DETAIL.get()) {
            case 0 -> 6;
            case 1 -> 16;
            default -> 30;
        };
        for (QuetzalEntity boss : visible) {
            if (budget <= 0) break;
            int action = boss.getAction();
            int tier = LawEaterEffects.detail(boss);
            float elapsed = boss.getActionTicks(0.0F);
            boolean release = action != 0
                    && action != 5
                    && action != 6;
            float releaseTicks = boss.getReleaseTicks(0.0F);
            // Release actions emit 2 + 2·tier once releaseTicks reaches hitTick and none before
            // it. Action 0 emits one particle on every fourth tick count. Actions 5 and 6 emit 2 +
            // 2·tier every tick, which is 6 at tier 2.
            int count = release ? releaseTicks >= QuetzalEntity.hitTick(action)
                    ? 2 + tier * 2 : 0 : action == 0
                    ? (boss.f_19797_ % 4 == 0 ? 1 : 0) : 2 + tier * 2;
            if (release) {
                // The smooth argument is 0 six ticks before releaseDuration and 1 at it. With a
                // duration of 40 and releaseTicks of 37 it is 0.5, and count is scaled by one
                // minus the result.
                float fade = 1.0F - QuetzalMotion.smooth(
                        (releaseTicks - QuetzalEntity.releaseDuration(action) + 6.0F) / 6.0F);
                count = Math.round(count * fade);
                // Action 4 ignores hitTick and the fade during its first 10 release ticks and
                // emits 1 + tier.
                if (action == 4 && releaseTicks < 10.0F) {
                    count = 1 + tier;
                }
            }
            count = Math.min(budget, count);
            budget -= count;
            for (int i = 0; i < count; i++) {
                if (release) {
                    spellMote(minecraft, boss, action, releaseTicks, i);
                } else {
                    double angle = minecraft.f_91073_.f_46441_.m_188500_() * Math.PI * 2.0D;
                    // Action 6 draws from a ring 3 to 7 blocks wide and sends motion back along
                    // the offset (scaled by -0.055). Action 0 uses 1 to 4 blocks with a sideways
                    // drift and a slight rise.
                    double radius = action == 6
                            ? 3.0D + minecraft.f_91073_.f_46441_.m_188500_() * 4.0D
                            : 1.0D + minecraft.f_91073_.f_46441_.m_188500_() * 3.0D;
                    Vec3 offset = new Vec3(
                            Math.cos(angle) * radius,
                            0.3D + minecraft.f_91073_.f_46441_.m_188500_() * 4.0D,
                            Math.sin(angle) * radius);
                    Vec3 position = boss.m_20182_().m_82549_(offset);
                    Vec3 motion = action == 6
                            ? offset.m_82490_(-0.055D)
                            : new Vec3(-Math.sin(angle) * 0.045D, 0.04D, Math.cos(angle) * 0.045D);
                    minecraft.f_91073_.m_7106_(
                            i % 3 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_123789_,
                            position.f_82479_, position.f_82480_, position.f_82481_,
                            motion.f_82479_, motion.f_82480_, motion.f_82481_);
                }
            }

            // This uses exact float equality, so the burst fires only on a tick whose action count
            // is exactly 70 or 106. It also needs budget left, and it takes up to 12 particles.
            boolean burst = (action == 5 && elapsed == 70.0F)
                    || (action == 6 && elapsed == 106.0F);
            if (burst && budget > 0) {
                int ring = Math.min(12, budget);
                budget -= ring;
                for (int i = 0; i < ring; i++) {
                    // Spaces the ring's particles evenly around a full circle.
                    double angle = i * Math.PI * 2.0D / ring;
                    minecraft.f_91073_.m_7106_(ParticleTypes.f_123810_, boss.m_20185_(),
                            boss.m_20186_() + 2.0D, boss.m_20189_(),
                            Math.cos(angle) * 0.7D, 0.15D, Math.sin(angle) * 0.7D);
                }
            }
        }
    }

    /**
     * Places one mote according to the action. Some branches change the default particle, which
     * alternates per index.
     */
    private static void spellMote(Minecraft minecraft, QuetzalEntity boss,
                                  int action, float releaseTicks, int index) {
        double angle = minecraft.f_91073_.f_46441_.m_188500_() * Math.PI * 2.0D;
        Vec3 mouth = boss.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
        Vec3 position;
        Vec3 motion;
        ParticleOptions particle = index % 3 == 0 ? ParticleTypes.f_123810_ : AETHER;
        if (action == 4 && releaseTicks < 10.0F) {
            // 0.017453292 converts degrees to radians for the rotation.
            Vec3 forward = new Vec3(0, 0, 1).m_82524_(-boss.m_146908_() * 0.017453292F);
            position = mouth.m_82546_(forward.m_82490_(1.5D + minecraft.f_91073_.f_46441_.m_188500_() * 2.0D));
            motion = forward.m_82490_(-0.16D).m_82520_(0.0D, 0.025D, 0.0D);
        } else if (action == 7) {
            // Any failed check returns before anything spawns, so this mote still used budget but
            // draws nothing.
            if (releaseTicks >= 20.0F || !(boss.m_9236_().m_6815_(boss.getSiphonTargetId())
                    instanceof LivingEntity target) || !target.m_6084_()
                    || boss.m_20280_(target) > 324.0D || !boss.m_142582_(target)) return;
            mouth = boss.m_20182_().m_82520_(0.0D, 3.4D, 0.0D);
            position = target.m_146892_().m_165921_(mouth,
                    minecraft.f_91073_.f_46441_.m_188500_());
            motion = mouth.m_82546_(position).m_82541_().m_82490_(0.12D);
            particle = BLOOD;
        } else if (action == 11) {
            Vec3 aim = boss.getAimPosition();
            double radius = 2.0D + minecraft.f_91073_.f_46441_.m_188500_() * 10.0D;
            position = aim.m_82520_(Math.cos(angle) * radius,
                    minecraft.f_91073_.f_46441_.m_188500_() * 3.0D,
                    Math.sin(angle) * radius);
            // During the first 20 release ticks the motion uses a point 2.4 above the aim
            // position. After that it works from the aim toward the mote's position, with an extra
            // 0.08 upward.
            motion = releaseTicks < 20.0F
                    ? aim.m_82520_(0.0D, 2.4D, 0.0D).m_82546_(position).m_82541_().m_82490_(0.18D)
                    : position.m_82546_(aim).m_82541_().m_82490_(0.22D).m_82520_(0.0D, 0.08D, 0.0D);
            particle = index % 2 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_123789_;
        } else if (action == 8
                || action == 9) {
            Vec3 aim = boss.getAimPosition();
            // Action 8 spreads motes from 0 to 3.8 blocks with an outward drift. Action 9 uses 1
            // to 4.8 blocks and adds a sideways swirl term.
            double radius = action == 8
                    ? minecraft.f_91073_.f_46441_.m_188500_() * 3.8D
                    : 1.0D + minecraft.f_91073_.f_46441_.m_188500_() * 3.8D;
            position = aim.m_82520_(Math.cos(angle) * radius,
                    0.2D + minecraft.f_91073_.f_46441_.m_188500_(),
                    Math.sin(angle) * radius);
            motion = action == 9
                    ? aim.m_82546_(position).m_82541_().m_82490_(0.10D)
                            .m_82520_(-Math.sin(angle) * 0.07D, 0.03D, Math.cos(angle) * 0.07D)
                    : new Vec3(Math.cos(angle) * 0.045D, 0.06D, Math.sin(angle) * 0.045D);
            if (action == 9) {
                particle = ParticleTypes.f_123789_;
            }
        } else if (action == 1
                || action == 3) {
            Vec3 direction = boss.getAimPosition().m_82546_(mouth).m_82541_();
            if (action == 1) {
                // The value index % 5 - 2 cycles through -2 to 2, giving a five-way fan with steps
                // of 0.13 radians.
                direction = direction.m_82524_((index % 5 - 2) * 0.13F);
            }
            double maxLength = action == 3 ? 14.0D : 12.0D;
            Vec3 end = mouth.m_82549_(direction.m_82490_(maxLength));
            // Clips against block colliders while ignoring fluids, so the beam of motes ends at
            // the first block hit instead of at full length.
            HitResult hit = boss.m_9236_().m_45547_(new ClipContext(
                    mouth, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, boss));
            if (hit.m_6662_() != HitResult.Type.MISS) end = hit.m_82450_();
            position = mouth.m_165921_(end, minecraft.f_91073_.f_46441_.m_188500_());
            motion = direction.m_82490_(0.025D).m_82520_(0.0D, 0.035D, 0.0D);
        } else if (action == 10) {
            // Actions 10 and 2 use fixed rings of 8.7 and 6 blocks; every other action uses a
            // random radius from 1 to 5.
            double radius = 8.7D;
            position = mouth.m_82520_(Math.cos(angle) * radius, -0.7D, Math.sin(angle) * radius);
            motion = new Vec3(Math.cos(angle) * 0.08D,
                    0.035D + minecraft.f_91073_.f_46441_.m_188500_() * 0.04D,
                    Math.sin(angle) * 0.08D);
        } else if (action == 2) {
            double radius = 6.0D;
            position = mouth.m_82520_(Math.cos(angle) * radius, -0.7D, Math.sin(angle) * radius);
            motion = new Vec3(Math.cos(angle) * 0.08D, 0.035D + minecraft.f_91073_.f_46441_.m_188500_() * 0.04D,
                    Math.sin(angle) * 0.08D);
        } else {
            double radius = 1.0D + minecraft.f_91073_.f_46441_.m_188500_() * 4.0D;
            position = mouth.m_82520_(Math.cos(angle) * radius, -0.7D, Math.sin(angle) * radius);
            motion = new Vec3(Math.cos(angle) * 0.08D, 0.035D + minecraft.f_91073_.f_46441_.m_188500_() * 0.04D,
                    Math.sin(angle) * 0.08D);
        }
        minecraft.f_91073_.m_7106_(particle, position.f_82479_, position.f_82480_, position.f_82481_,
                motion.f_82479_, motion.f_82480_, motion.f_82481_);
    }

    /**
     * Returns 1 at start and falls quadratically to 0 at start + duration, and is 0 outside that
     * window. For example, start 70, duration 18 and elapsed 79 give (1 - 0.5)² = 0.25.
     */
    private static float impulse(float elapsed, float start, float duration) {
        float progress = (elapsed - start) / duration;
        if (progress < 0.0F || progress > 1.0F) return 0.0F;
        return (1.0F - progress) * (1.0F - progress);
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null
                || minecraft.m_91104_() || !LawEaterClientConfig.CAMERA_SHAKE.get()) return;
        float partial = (float) event.getPartialTick();
        float intensity = 0.0F;
        Vec3 camera = event.getCamera().m_90583_();
        // Keeps the maximum over all bosses rather than a sum, so stacked bosses do not multiply
        // the shake.
        for (QuetzalEntity boss : visible) {
            if (boss.m_213877_() || boss.m_9236_() != minecraft.f_91073_) continue;
            float elapsed = boss.getActionTicks(partial);
            float shake = 0.0F;
            switch (boss.getAction()) {
                case 2, 3, 4 -> shake = impulse(boss.getReleaseTicks(partial),
                        QuetzalEntity.hitTick(boss.getAction()), 12.0F) * 0.65F;
                case 5 -> shake = impulse(elapsed, 36.0F, 18.0F)
                        * 0.8F + impulse(elapsed, 70.0F, 18.0F);
                case 6 -> shake = impulse(elapsed, 70.0F, 22.0F)
                        * 0.9F + impulse(elapsed, 106.0F, 14.0F) * 1.4F;
                case 8 -> shake = (impulse(elapsed, 4.0F, 8.0F)
                        + impulse(elapsed, 12.0F, 8.0F)) * 0.3F;
                case 10 -> shake = impulse(elapsed, 4.0F, 14.0F) * 0.8F;
                case 11 -> shake = impulse(elapsed, 4.0F, 8.0F) * 0.65F
                        + impulse(elapsed, 12.0F, 8.0F) * 0.85F + impulse(elapsed, 20.0F, 16.0F) * 1.1F;
                default -> {
                }
            }
            // Action 11 measures distance from its aim position, so the shake follows the impact
            // point.
            Vec3 anchor = boss.getAction() == 11
                    ? boss.getAimPosition() : boss.m_20182_();
            float distance = (float) camera.m_82554_(anchor);
            // Falls off linearly to zero at 40 blocks; at 10 blocks the factor is 0.75.
            intensity = Math.max(intensity, shake
                    * Mth.m_14036_(1.0F - distance / 40.0F, 0.0F, 1.0F));
        }
        // Capped at 1.1 before the configured strength is applied.
        intensity = Math.min(1.1F, intensity)
                * LawEaterClientConfig.SHAKE_STRENGTH.get().floatValue();
        float time = minecraft.f_91073_.m_46467_() + partial;
        // Each axis uses a different frequency and scale, so the three offsets do not move in
        // step.
        event.setPitch(event.getPitch() + Mth.m_14031_(time * 2.7F) * intensity * 0.65F);
        event.setYaw(event.getYaw() + Mth.m_14031_(time * 3.1F + 1.0F) * intensity * 0.4F);
        event.setRoll(event.getRoll() + Mth.m_14031_(time * 2.3F) * intensity * 0.5F);
    }
}
