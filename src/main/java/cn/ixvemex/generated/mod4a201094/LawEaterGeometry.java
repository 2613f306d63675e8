package cn.ixvemex.generated.mod4a201094;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Bone layout of the Law Eater, in model pixels (1/16 block before the renderer's 2.65 scale),
 * y down and the head toward -z. The part names are the ones QuetzalModel looks up:
 * body → neck → head → jaw; tail_0 … tail_9 chained under body; three wing pairs wing_{l,r}_{0..2}
 * under body, each with three floating feathers floating_{s}_{t}_{0..2}; three eye pairs
 * eyelid_{s}_{t}_{upper,lower} on the head; rift_stars_0..2 over the back. Left parts sit on -x.
 */
public final class LawEaterGeometry {
    public static final int TEXTURE_WIDTH = 128;
    public static final int TEXTURE_HEIGHT = 128;
    public static final int TAIL_SEGMENTS = 10;
    public static final int WING_TIERS = 3;

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The body pivot sits 12 pixels above the feet line (y 24).
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-5.0F, -4.0F, -8.0F, 10.0F, 8.0F, 16.0F), PartPose.m_171419_(0.0F, 12.0F, 0.0F));
        PartDefinition neck = body.m_171599_("neck", CubeListBuilder.m_171558_()
                .m_171514_(0, 24).m_171481_(-2.5F, -2.5F, -7.0F, 5.0F, 5.0F, 7.0F), PartPose.m_171419_(0.0F, -1.0F, -8.0F));
        PartDefinition head = neck.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(24, 24).m_171481_(-3.5F, -3.0F, -7.0F, 7.0F, 6.0F, 7.0F), PartPose.m_171419_(0.0F, 0.0F, -7.0F));
        head.m_171599_("jaw", CubeListBuilder.m_171558_()
                .m_171514_(52, 24).m_171481_(-3.0F, 0.0F, -6.0F, 6.0F, 2.0F, 6.0F), PartPose.m_171419_(0.0F, 2.0F, -1.0F));

        // Each segment hangs 4 pixels behind the previous one and tapers toward the tip.
        PartDefinition parent = body;
        float z = 8.0F;
        for (int i = 0; i < TAIL_SEGMENTS; i++) {
            float width = 6.0F - i * 0.45F;
            float height = 5.0F - i * 0.38F;
            parent = parent.m_171599_("tail_" + i, CubeListBuilder.m_171558_()
                    .m_171514_(i % 5 * 20, 48 + i / 5 * 12).m_171481_(-width / 2.0F, -height / 2.0F, 0.0F, width, height, 4.0F),
                    PartPose.m_171419_(0.0F, 0.0F, z));
            z = 4.0F;
        }

        for (int side = 0; side < 2; side++) {
            String s = side == 0 ? "l" : "r";
            float dir = side == 0 ? -1.0F : 1.0F;
            for (int tier = 0; tier < WING_TIERS; tier++) {
                // Front wings are the longest: 18, 14 and 10 pixels.
                float span = 18.0F - tier * 4.0F;
                PartDefinition wing = body.m_171599_("wing_" + s + "_" + tier, CubeListBuilder.m_171558_()
                        .m_171514_(side * 40, 72 + tier * 8).m_171481_(side == 0 ? -span : 0.0F, -0.5F, -3.0F, span, 1.0F, 6.0F),
                        PartPose.m_171419_(dir * 5.0F, -3.0F, -4.0F + tier * 5.0F));
                for (int k = 0; k < 3; k++) {
                    wing.m_171599_("floating_" + s + "_" + tier + "_" + k, CubeListBuilder.m_171558_()
                            .m_171514_(84 + k * 14, 72).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 0.5F, 5.0F),
                            PartPose.m_171419_(dir * span * (0.35F + 0.3F * k), 1.0F, 2.0F));
                }
                // Eye pairs run back along the head; the lids meet at the eye centre when closed.
                PartPose eye = PartPose.m_171419_(dir * 3.6F, -1.0F, -5.5F + tier * 1.6F);
                head.m_171599_("eyelid_" + s + "_" + tier + "_upper", CubeListBuilder.m_171558_()
                        .m_171514_(60, 0).m_171481_(-0.1F, -0.7F, -0.6F, 0.2F, 0.7F, 1.2F), eye);
                head.m_171599_("eyelid_" + s + "_" + tier + "_lower", CubeListBuilder.m_171558_()
                        .m_171514_(60, 4).m_171481_(-0.1F, 0.0F, -0.6F, 0.2F, 0.7F, 1.2F), eye);
            }
        }

        for (int i = 0; i < 3; i++) {
            body.m_171599_("rift_stars_" + i, CubeListBuilder.m_171558_()
                    .m_171514_(120, i * 4).m_171481_(-0.75F, -0.75F, -0.75F, 1.5F, 1.5F, 1.5F),
                    PartPose.m_171419_(-4.0F + 4.0F * i, -7.0F - (i % 2) * 2.0F, 2.0F - 3.0F * i));
        }
        return LayerDefinition.m_171565_(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    private LawEaterGeometry() {
    }
}
