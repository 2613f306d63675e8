/*
 * Renders the entity as a glowing wire shape. Each frame the shape's points are posed for the
 * current time and skill, then scaled. Each edge is drawn through PixelWireLines as a chain of
 * colored sections, with an extra offset afterimage pass when the view is blurred. The only
 * per-entity state is a Dropout tracker that hides one edge for a single frame; the palette's
 * heartbeat picks one edge to brighten. While BossScreenEffects reports stasis, the wire is drawn
 * a second time into a buffer that is flushed at once, and SkillVisuals adds its own effects after
 * the wire.
 */
package cn.ixvemex.generated.staticcarcass.client;

import cn.ixvemex.generated.staticcarcass.SkillId;
import cn.ixvemex.generated.staticcarcass.UnnamableEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class UnnamableRenderer extends EntityRenderer<UnnamableEntity> {
    private final WireformShape shape;
    /**
     * Weak keys let each tracker go away with its entity. Each entity keeps its own Dropout state
     * from frame to frame.
     */
    private final Map<UnnamableEntity, WireformAnimation.Dropout> dropouts = new WeakHashMap<>();

    public UnnamableRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
        this.shape = WireformShape.load(context.m_174026_());
    }

    private static final ResourceLocation NO_TEXTURE = ResourceLocation.fromNamespaceAndPath("eternity", "textures/entity/unnamable.png");

    @Override
    public ResourceLocation m_5478_(UnnamableEntity entity) {
        return NO_TEXTURE;
    }

    @Override
    public void m_7392_(UnnamableEntity entity, float yaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int packedLight) {
        this.drawWire(entity, partialTick, pose, buffers, true);
        // The second draw uses a fresh PoseStack holding copies of the current matrices and its
        // own buffer source, flushed inside preserveColor. queueLocalLens is false here, so the
        // lens is queued only once per render.
        if (BossScreenEffects.stasis() > 0.0F) {
            PoseStack pixelPose = new PoseStack();
            pixelPose.m_85850_().m_252922_().set(pose.m_85850_().m_252922_());
            pixelPose.m_85850_().m_252943_().set(pose.m_85850_().m_252943_());
            BossScreenEffects.preserveColor(() -> {
                MultiBufferSource.BufferSource pixelBuffers = Minecraft.m_91087_().m_91269_().m_110104_();
                this.drawWire(entity, partialTick, pixelPose, pixelBuffers, false);
                pixelBuffers.m_109911_();
            });
        }
        SkillVisuals.render(entity, partialTick, pose, buffers, this.shape);
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
    }

    private void drawWire(UnnamableEntity entity, float partialTick, PoseStack pose, MultiBufferSource buffers, boolean queueLocalLens) {
        long tick = entity.m_9236_().m_46467_();
        double time = entity.geometryTime(partialTick);
        double cast = entity.skillTime(partialTick);
        SkillId skill = entity.skill();
        boolean windup = skill == SkillId.OBSERVATION && cast < skill.windup;
        // A value of -1 means no edge is hidden. The tracker is created on first use, and under
        // OBSERVATION no dropout happens.
        int dropout = skill != SkillId.OBSERVATION && !windup
            ? this.dropouts.computeIfAbsent(entity, missing -> new WireformAnimation.Dropout())
                .edge(tick, ClientEvents.Frames.current(), this.shape.dropoutIntervalTicks, entity.m_19879_(), 12) : -1;
        int pulse = this.shape.palette.pulseEdge(time, entity.m_19879_(), 12);
        // If the dropped edge is the pulsed edge, the drop moves to the next index, so the
        // heartbeat is never hidden; 11 wraps to 0.
        if (dropout >= 0 && dropout == pulse) dropout = (dropout + 1) % 12;
        // Once poolHp reaches zero, alpha falls linearly with f_20919_: 0.5 at 10, and 0 from 20
        // on.
        float alpha = entity.poolHp() > 0.0F ? 1.0F
            : Math.max(0.0F, 1.0F - entity.f_20919_ / 20.0F);
        // Phasing renders the wireform translucent.
        if (entity.isPhasing()) alpha *= 0.28F;

        // OBSERVATION and EDGE_VOLLEY hold the center still at 2.2; other skills bob by up to
        // 0.07.
        double centerY = 2.2 + (skill == SkillId.OBSERVATION || skill == SkillId.EDGE_VOLLEY
            ? 0.0 : Math.sin(time * 0.018) * 0.07);

        // Blur fades out as the view direction lines up with a slowly drifting clear axis.
        Vec3 cameraDirection = this.f_114476_.f_114358_.m_90583_()
            .m_82492_(entity.m_20185_(), entity.m_20186_() + centerY, entity.m_20189_()).m_82541_();
        double forwardX = Math.sin(time * 0.0070);
        double forwardY = 0.12 * Math.sin(time * 0.005);
        double forwardZ = Math.cos(time * 0.0070);
        Vec3 gaze = new Vec3(forwardX, forwardY, forwardZ).m_82541_();
        // The clamped product is raised to the 52nd power, so it only matters near alignment. A
        // product of 0.95 gives about 0.07, leaving spectacle about 0.93, while 1.0 gives
        // spectacle 0.
        float spectacle = 1.0F - (float) Math.pow(Math.max(0.0, cameraDirection.m_82526_(gaze)), 52.0);

        // Wheel freezes the shape at cast start and turns the first four vertices against the rest.
        double geometryTime = skill == SkillId.WHEEL ? entity.castStart() : time;
        Vec3[] points = this.shape.points(geometryTime, entity.m_19879_());
        if (skill == SkillId.WHEEL) {
            // The angle grows by pi/3 per cast unit, making a full turn at cast 6. The first four
            // points turn one way and the rest the other.
            double wheelAngle = cast * Math.PI / 3.0;
            for (int i = 0; i < points.length; ++i) {
                points[i] = points[i].m_82524_((float) (i < 4 ? wheelAngle : -wheelAngle));
            }
        }
        float scale = SkillVisuals.scale(entity, partialTick);
        // During death the shape swells: at f_20919_ 20 the factor is 1.5.
        float death = entity.poolHp() > 0.0F ? 1.0F : 1.0F + entity.f_20919_ * 0.025F;
        for (int i = 0; i < points.length; ++i) {
            points[i] = points[i].m_82490_(scale * death);
        }

        double colorTime = time;
        // HUE_TEAR and COLLAPSE take colors from cast time instead, at 30x and 6x, so hues race
        // during the cast.
        if (skill == SkillId.HUE_TEAR) colorTime = entity.castStart() + cast * 30.0;
        if (skill == SkillId.COLLAPSE) colorTime = entity.castStart() + cast * 6.0;
        // COLLAPSE also raises bloom from 0 to 1 over cast 0–20.
        float bloom = skill == SkillId.COLLAPSE
            ? Mth.m_14036_((float) cast / 20.0F, 0.0F, 1.0F) : 0.0F;

        // Paired with m_85849_ at the end. The centerY offset applies to the lens queue and to
        // every line.
        pose.m_85836_();
        pose.m_85837_(0.0, centerY, 0.0);

        if (queueLocalLens) BlackHoleLens.queue(entity.m_19879_(), pose, time, alpha,
            SkillVisuals.holeRadius(entity, partialTick), SkillVisuals.holeCore(entity, partialTick));

        PixelWireLines lines = new PixelWireLines(pose);
        // While blurred, a second faint pass draws an offset afterimage of every edge.
        Vec3 echo = new Vec3(Math.sin(time * 0.013) * 0.018, 0.015,
            Math.cos(time * 0.017) * 0.018).m_82490_(spectacle);
        // The ghost pass runs only when spectacle exceeds 0.06. It adds echo, which is scaled by
        // spectacle, and draws lines at 0.48 width with 0.12 * spectacle alpha.
        for (int pass = 0; pass < (spectacle > 0.06F ? 2 : 1); ++pass) {
            boolean ghost = pass == 1;
            // Translucent strokes, from phasing or the death fade, also use the ghost render type;
            // only the full-alpha main pass is emissive.
            VertexConsumer consumer = buffers.m_6299_(!ghost && !(alpha < 1.0F)
                ? NoiseRenderTypes.EMISSIVE_WIREFORM : NoiseRenderTypes.WIREFORM_GHOST);
            double drawnWidth = this.shape.lineWidthPixels * (ghost ? 0.48 : 1.0);
            float strokeAlpha = alpha * (ghost ? 0.12F * spectacle : 1.0F);
            for (int i = 0; i < this.shape.edges.length; ++i) {
                if (i == dropout) continue;
                int[] edge = this.shape.edges[i];
                // EDGE_RIFT tears the one edge at castSeed mod 12. TRIPLE_RIFT tears every edge
                // whose index mod 4 matches castSeed mod 4, which is three of indices 0–11. Torn
                // edges vanish once cast reaches windup.
                boolean tearEdge = skill == SkillId.EDGE_RIFT && i == Math.floorMod(entity.castSeed(), 12)
                    || skill == SkillId.TRIPLE_RIFT && i % 4 == Math.floorMod(entity.castSeed(), 4);
                if (tearEdge && cast >= skill.windup) continue;
                Vec3 start = points[edge[0]];
                Vec3 end = points[edge[1]];
                if (ghost) {
                    start = start.m_82549_(echo);
                    end = end.m_82549_(echo);
                }
                float rift = 0.0F;
                Vec3 from = start;
                float[] fromColor = tint(this.shape.palette.color(colorTime,
                    edge[0], edge[1], 0.0, i == pulse), bloom, rift);
                // Each edge is split into colorSegments sections. Every section starts at the
                // previous end point and color, so sections join without gaps and the palette is
                // sampled colorSegments + 1 times.
                for (int section = 1; section <= this.shape.palette.colorSegments; ++section) {
                    double t = (double) section / this.shape.palette.colorSegments;
                    Vec3 to = start.m_165921_(end, t);
                    float[] toColor = tint(this.shape.palette.color(colorTime,
                        edge[0], edge[1], t, i == pulse), bloom, rift);
                    lines.line(consumer, from, to, drawnWidth, fromColor, toColor, strokeAlpha);
                    from = to;
                    fromColor = toColor;
                }
            }
        }
        pose.m_85849_();
    }

    /**
     * Only the larger of white and red is passed to m_14179_, together with each channel and 0.90,
     * so the two weights never add up.
     */
    private static float[] tint(float[] color, float white, float red) {
        float highlight = Math.max(white, red);
        return new float[] {
            Mth.m_14179_(highlight, color[0], 0.90F),
            Mth.m_14179_(highlight, color[1], 0.90F),
            Mth.m_14179_(highlight, color[2], 0.90F),
        };
    }
}
