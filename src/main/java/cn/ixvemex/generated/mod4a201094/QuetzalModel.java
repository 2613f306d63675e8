/*
 * Poses a winged, long-tailed model each frame from the entity's motion, action and health state.
 * The constructor looks up named child parts once and caches them in arrays and in a name-keyed
 * map that LawEaterAnimationClips reads. m_6973_ first calls m_233569_ on every part, then adds
 * breathing, wing beats, tail sway, eyelid, feather and star offsets as deltas, and finishes by
 * applying the current action's clip. Actions 5 and 6 take a shorter path with only wings and the
 * clip. moveToWing and moveToHead replay the root, body and part chain onto a PoseStack so other
 * code can place things at a wing or the head.
 */
package cn.ixvemex.generated.mod4a201094;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/**
 * 律食 Quetzal 的骨骼模型。每帧先复位所有部件，再叠加相对的呼吸、
 * 逐翼扇动、羽片滞后和动作片段的局部相对帧。
 */
public final class QuetzalModel extends EntityModel<QuetzalEntity> {
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart jaw;
    private final List<ModelPart> allParts;

    /**
     * Segments form a chain: tail_0 hangs from body and each tail_i from tail_(i-1), so a rotation
     * on one segment also carries every segment after it.
     */
    private final ModelPart[] tail = new ModelPart[10];
    /**
     * Indexed [side][tier], where side 0 is the "l" part and side 1 the "r" part, and tier runs 0
     * to 2.
     */
    private final ModelPart[][] wings = new ModelPart[2][3];
    /**
     * Three feathers per wing, indexed [side][tier][k] with the same side and tier meaning as
     * wings; each is a child of its wing.
     */
    private final ModelPart[][][] floating = new ModelPart[2][3][3];
    /**
     * Last index 0 is the upper eyelid and 1 the lower; all of them are children of head, grouped
     * by the wing side and tier naming.
     */
    private final ModelPart[][][] lids = new ModelPart[2][3][2];
    private final ModelPart[] stars = new ModelPart[3];
    /**
     * Keys are exactly the child names used in the constructor, so clip data has to use those
     * names to reach a part.
     */
    private final Map<String, ModelPart> animatedParts = new HashMap<>();
    /**
     * Degrees-to-radians factor; the angle constants below are written in degrees and multiplied
     * by it.
     */
    private static final float RAD = ((float)Math.PI) / 180F;

    /** 沿 root、body 把坐标系移到指定翼。 */
    public void moveToWing(PoseStack matrix, int side, int tier) {
        root.m_104299_(matrix);
        body.m_104299_(matrix);
        // side must be 0 or 1 and tier 0 to 2, or the array access throws.
        wings[side][tier].m_104299_(matrix);
    }

    /** 沿 root、body、neck 把坐标系移到头骨。 */
    public void moveToHead(PoseStack matrix) {
        root.m_104299_(matrix);
        body.m_104299_(matrix);
        // The neck has no field of its own, so it is looked up by name on every call.
        body.m_171324_("neck").m_104299_(matrix);
        head.m_104299_(matrix);
    }

    public QuetzalModel(ModelPart root) {
        this.root = root;
        // Taken once; every entry gets m_233569_ at the start of each frame.
        this.allParts = root.m_171331_().toList();
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("neck").m_171324_("head");
        this.jaw = head.m_171324_("jaw");

        ModelPart parent = body;
        for (int i = 0; i < tail.length; i++) {
            tail[i] = parent.m_171324_("tail_" + i);
            parent = tail[i];
        }

        for (int side = 0; side < 2; side++) {
            String s = side == 0 ? "l" : "r";
            for (int tier = 0; tier < 3; tier++) {
                wings[side][tier] = body.m_171324_("wing_" + s + "_" + tier);
                for (int k = 0; k < 3; k++) floating[side][tier][k] = wings[side][tier].m_171324_("floating_" + s + "_" + tier + "_" + k);
                // Eyelid names share the wing loop's side and tier letters, so the six lid pairs
                // are filled in the same pass.
                lids[side][tier][0] = head.m_171324_("eyelid_" + s + "_" + tier + "_upper");
                lids[side][tier][1] = head.m_171324_("eyelid_" + s + "_" + tier + "_lower");
            }
        }
        for (int i = 0; i < stars.length; i++) stars[i] = body.m_171324_("rift_stars_" + i);

        animatedParts.put("body", body);
        animatedParts.put("neck", body.m_171324_("neck"));
        animatedParts.put("head", head);
        animatedParts.put("jaw", jaw);
        for (int i = 0; i < tail.length; i++) animatedParts.put("tail_" + i, tail[i]);
        for (int side = 0; side < 2; side++) {
            String s = side == 0 ? "l" : "r";
            for (int tier = 0; tier < 3; tier++) {
                animatedParts.put("wing_" + s + "_" + tier, wings[side][tier]);
                for (int k = 0; k < 3; k++) animatedParts.put("floating_" + s + "_" + tier + "_" + k, floating[side][tier][k]);
                animatedParts.put("eyelid_" + s + "_" + tier + "_upper", lids[side][tier][0]);
                animatedParts.put("eyelid_" + s + "_" + tier + "_lower", lids[side][tier][1]);
            }
        }
    }

    public static LayerDefinition createBodyLayer() {
        return LawEaterGeometry.createLayer();
    }

    @Override
    public void m_6973_(QuetzalEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Must run first: every later step adds to the part fields with += or -=, so skipping this
        // would let offsets pile up from frame to frame.
        for (ModelPart part : allParts) part.m_233569_();

        int action = entity.getAction();
        // Fraction of the current tick, clamped to 0..1; for example ageInTicks 120.4 with
        // f_19797_ 120 gives 0.4.
        float partial = Mth.m_14036_(ageInTicks - entity.f_19797_, 0F, 1F);
        float thrust = entity.visualMotion().wingPhase(partial);
        float propulsion = entity.visualMotion().speed(partial);
        float vertical = entity.visualMotion().climb(partial);
        float bank = entity.visualMotion().bank(partial);
        float ticks = entity.getActionTicks(partial);
        // 动作 5 在 100 tick 末尾渐入扇翼，动作 6 在开头 6 tick 内渐出
        if (action == 5 || action == 6) {
            // For action 5 the argument runs from 0 at tick 76 to 1 at tick 100, so the wings
            // blend in over the last 24 ticks; for action 6 the argument runs from 0 to 1 over
            // ticks 0 to 6.
            float wing = action == 5
                    ? QuetzalMotion.smooth((ticks - 100F + 24F) / 24F)
                    : 1F - QuetzalMotion.smooth(ticks / 6F);
            applyWingMotion(thrust, propulsion, vertical, bank, wing);
            LawEaterAnimationClips.apply(animatedParts, action, entity.animationProgress(partial));
            // Returning here skips breathing, head aim, tail, eyelids, feathers and stars for
            // these two actions.
            return;
        }

        float pitch = entity.getLookPitch(partial);
        // 0.10471976 is pi/30 radians per tick, so each breathing sine repeats every 60 ticks.
        float breath = ageInTicks * 0.10471976F;

        int tier = entity.healthTier();
        // Idle (action 0) has no envelope; other actions shape it from their elapsed ticks and
        // release duration.
        float envelope = action == 0 ? 0F
                : QuetzalMotion.envelope(ticks, QuetzalEntity.releaseDuration(action));
        boolean strike = action == 4;
        float charge = strike ? envelope : 0F;
        // Breathing amplitude drops to 45% when the envelope reaches 1, e.g. envelope 0.5 gives
        // focus 0.725.
        float focus = 1F - envelope * 0.55F;
        applyWingMotion(thrust, propulsion, vertical, bank,
                QuetzalMotion.wingWeight(envelope, charge));

        body.f_104203_ -= (Mth.m_14031_(breath + 0.4F) * 2.0F * focus + vertical * 7.0F) * RAD;
        body.f_104204_ += Mth.m_14031_(breath) * 3.0F * focus * RAD;
        body.f_104205_ -= (Mth.m_14031_(breath - 0.4F) * 2.0F * focus + bank * 1.15F) * RAD;

        ModelPart neck = animatedParts.get("neck");
        neck.f_104204_ += Mth.m_14031_(breath + 0.65F) * 3.0F * focus * RAD;
        // The neck takes 40% and the head 60% of the same aim angle, so together they turn by the
        // full amount; with pitch 0 and vertical 0 that is 7.2 plus 10.8 degrees.
        neck.f_104203_ += ((pitch + 18F + vertical * 7F) * 0.40F - Mth.m_14031_(breath + 1.0F) * 3.0F * focus) * RAD;
        // Yaw is clamped to ±32 degrees before scaling, so the head turns at most 17.6 degrees
        // from netHeadYaw.
        head.f_104204_ += (Mth.m_14036_(netHeadYaw, -32F, 32F) * 0.55F - Mth.m_14031_(breath + 0.8F) * 3.0F * focus) * RAD;
        head.f_104203_ += ((pitch + 18F + vertical * 7F) * 0.60F - Mth.m_14031_(breath + 1.4F) * 2.5F * focus) * RAD;
        jaw.f_104203_ -= (1.5F + Mth.m_14031_(breath) * 0.8F) * RAD;

        for (int i = 0; i < tail.length; i++) {
            // Each segment runs 0.65 radians behind the one before it, turning the sines into a
            // wave that travels down the tail; the yaw amplitude grows from 4.0 degrees at tail_0
            // to 6.7 at tail_9.
            float sway = breath - i * 0.65F;
            // Intensity runs from 0.72 at propulsion 0 to 1.0 at propulsion 1, and a full strike
            // charge cuts it to 35% of that.
            float intensity = (0.72F + propulsion * 0.28F) * (1F - charge * 0.65F);
            tail[i].f_104203_ -= (Mth.m_14031_(sway + 0.8F) * (1.6F + i * 0.10F) * intensity - vertical * 0.3F) * RAD;
            tail[i].f_104204_ += (Mth.m_14031_(sway) * (4.0F + i * 0.30F) * intensity
                    - bank * (0.12F + i * 0.018F)) * RAD;
            tail[i].f_104205_ -= Mth.m_14031_(sway - 0.4F) * 1.2F * intensity * RAD;
        }

        float shedding = tier >= 2 ? 1F : 0F;
        for (int side = 0; side < 2; side++) {
            float dir = side == 0 ? -1F : 1F;
            for (int t = 0; t < 3; t++) {
                // Lid pair t opens once healthTier exceeds t: tier 1 opens the tier-0 lids and
                // tier 3 or more opens all three.
                float open = tier >= t + 1 ? 1F : 0F;
                lids[side][t][0].f_104201_ -= 0.62F * open;
                lids[side][t][1].f_104201_ += 0.62F * open;
                for (int k = 0; k < 3; k++) {
                    ModelPart part = floating[side][t][k];
                    // dir pushes left feathers toward negative f_104200_ and right ones toward
                    // positive, about 1.8 ± 0.25 units when shedding.
                    part.f_104200_ += dir * shedding * (1.8F + 0.25F * Mth.m_14031_(breath + k));
                    part.f_104201_ -= shedding * (2.8F + 0.5F * Mth.m_14031_(breath + k + t));
                    part.f_104202_ += shedding * 0.5F;
                }
            }
        }
        for (int i = 0; i < stars.length; i++) {
            stars[i].f_104201_ -= 0.25F * Mth.m_14031_(breath + i);
            stars[i].f_104202_ += 0.20F * Mth.m_14089_(breath + i);
        }

        if (action == 11) {
            // Action 11 replays clip 10, timed by LawEaterUltimate.poseProgress on the action
            // ticks rather than by animationProgress.
            LawEaterAnimationClips.apply(animatedParts, 10, LawEaterUltimate.poseProgress(entity.getActionTicks(partial)));
        } else {
            LawEaterAnimationClips.apply(animatedParts, action, entity.animationProgress(partial));
        }
    }

    /** 扇翼骨骼：逐翼扇动，羽片按相位滞后。 */
    private void applyWingMotion(float thrust, float speed, float lift, float bank, float weight) {
        // The body bob grows with climb only; a negative lift is clamped to 0 and leaves the 0.52
        // factor.
        body.f_104201_ -= QuetzalMotion.wingLift(thrust) * (0.52F + 0.16F * Math.max(0F, lift)) * weight;
        for (int tier = 0; tier < 3; tier++) {
            float phase = QuetzalMotion.tierPhase(thrust, tier);
            float down = QuetzalMotion.wingStroke(phase);
            float recover = QuetzalMotion.wingRecovery(phase);
            float amp = QuetzalMotion.wingAmplitude(tier, speed, lift);
            // Pitch samples the stroke 0.035 of a phase earlier, so the pitch change runs slightly
            // ahead of the flap.
            float beatPitch = (QuetzalMotion.wingStroke(phase - 0.035F) * 2.5F
                    + recover * 4.0F + speed * 1.5F) * weight;
            float tipPreload = (recover * 9.0F + speed * 3.0F) * weight;
            for (int side = 0; side < 2; side++) {
                float dir = side == 0 ? -1F : 1F;
                ModelPart wing = wings[side][tier];
                wing.f_104203_ -= beatPitch * RAD;
                wing.f_104204_ -= dir * tipPreload * RAD;
                wing.f_104205_ += (dir * down * amp - bank * 0.35F) * weight * RAD;
                for (int k = 0; k < 3; k++) {
                    ModelPart feather = floating[side][tier][k];
                    float lag = dir * QuetzalMotion.featherLag(phase, k, amp, weight);
                    // Both coordinates are read before either is written, so rotatedY sees the
                    // original x and not the rotated one.
                    float x = feather.f_104200_;
                    float y = feather.f_104201_;
                    feather.f_104200_ = QuetzalMotion.rotatedX(x, y, lag);
                    feather.f_104201_ = QuetzalMotion.rotatedY(x, y, lag);
                    // lag is used both to rotate the feather offset and as a direct f_104205_
                    // delta, without the RAD factor used on the other angles.
                    feather.f_104205_ += lag;
                    feather.f_104203_ -= recover * (3F + k) * weight * RAD;
                    feather.f_104204_ -= dir * recover * (2F + k) * weight * RAD;
                }
            }
        }
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Only root is drawn; every cached part was looked up beneath it.
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
