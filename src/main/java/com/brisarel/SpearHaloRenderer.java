/*
 * Hooks a tapered spear into item rendering through a custom arm pose, client item extensions and
 * baked-model overrides. The override chosen per frame decides the third-person grip; only the
 * fully drawn variant routes the item to this renderer, whose render method draws the vanilla
 * passes and then the halo. renderAimed and renderJab build their own first-person pose stacks and
 * reuse the same renderSpear path. Whether the spear is charging or ready is worked out afresh
 * each time from the holder and the stack, so no state is shared across frames.
 */
package com.brisarel;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Rendering for the tapered spear: a custom arm pose, per-context grip
 * transforms for the third-person hands, the first-person aimed and jab poses,
 * and a translucent halo drawn around the blade.
 */
@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SpearHaloRenderer extends BlockEntityWithoutLevelRenderer {
    private SpearHaloRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    private static final HumanoidModel.ArmPose GRIP = HumanoidModel.ArmPose.create(
            "ETERNITY_SPEAR_GRIP", false, (model, user, side) -> {
        // The holding arm follows the head's pitch and yaw; raised further while charging.
        ModelPart arm = side == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
        boolean charging = user.m_6117_() && user.m_21211_().m_41720_() instanceof TaperedSpearItem;
        float reach = TaperedSpearClient.extension(TaperedSpearClient.jab(user, Minecraft.m_91087_().m_91296_()));
        // Angles are built in degrees and scaled by pi/180. Charging gives -132 degrees; otherwise
        // reach 0 gives -70 and reach 1 gives -80, on top of the head's pitch.
        arm.f_104203_ = model.f_102808_.f_104203_ + (charging ? -132F : -70F - 10F * reach) * 0.017453292F;
        arm.f_104204_ = model.f_102808_.f_104204_;
        arm.f_104205_ = 0F;
        if (!charging) {
            // the jab pushes the arm forward
            arm.f_104202_ -= 3.6F * reach;
        }
    });

    /** Client item extensions for the spear: the grip arm pose and this renderer. */
    static IClientItemExtensions extensions() {
        return new IClientItemExtensions() {
            // Created on first request and then reused by this extensions object.
            private SpearHaloRenderer renderer;

            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity user, InteractionHand hand, ItemStack stack) {
                // Returning null keeps the default arm pose for every other case.
                return charging(user, stack) || ready(user, stack) ? GRIP : null;
            }

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new SpearHaloRenderer();
                }
                return renderer;
            }
        };
    }

    private static boolean charging(LivingEntity user, ItemStack stack) {
        // The in-use stack is compared by reference, so only the exact stack object being used
        // counts as charging, not an equal copy.
        return user != null && user.m_6117_() && user.m_21211_() == stack;
    }

    /** The creative spear held in the main hand while not in use. */
    private static boolean ready(LivingEntity user, ItemStack stack) {
        return user != null && !user.m_6117_() && user.m_21205_() == stack
                && stack.m_41720_() instanceof TaperedSpearItem spear && spear.creativeVersion();
    }

    /** Wraps the base model with a third-person grip transform; {@code glow} routes it to the custom renderer. */
    private static BakedModel gripModel(BakedModel base, boolean drawn, boolean glow) {
        return new BakedModelWrapper<>(base) {
            // Only the fully drawn variant built in bake passes true here, so only that one
            // reaches m_108829_.
            @Override public boolean m_7521_() { return glow; }
            @Override public BakedModel applyTransform(ItemDisplayContext ctx, PoseStack poses, boolean left) {
                // Only the two third-person hand contexts get the custom grip; every other context
                // keeps the base model's own transform.
                if (ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND) {
                    // drawn and jab grips differ only in pitch
                    poses.m_252781_(Axis.f_252529_.m_252977_(drawn ? -42F : 15F));
                    poses.m_252781_(Axis.f_252436_.m_252977_(90F));
                    poses.m_252781_(Axis.f_252403_.m_252977_(-45F));
                    poses.m_85841_(1.6F, 1.6F, 1.6F);
                    poses.m_85837_(0.19D, 0.19D, 0.0D);
                    // Returning this rather than base keeps the wrapper, and so its glow flag, as
                    // the model actually drawn.
                    return this;
                }
                return base.applyTransform(ctx, poses, left);
            }
        };
    }

    @SubscribeEvent
    public static void bake(ModelEvent.ModifyBakingResult event) {
        // Both the normal and the creative spear models receive the same grip wrappers.
        for (String id : new String[] {"tapered_spear", "tapered_spear_creative"}) {
            var key = new ModelResourceLocation(
                    new ResourceLocation("eternity", id), "inventory");
            // A model missing from the map is left alone rather than added.
            event.getModels().computeIfPresent(key, (k, base) -> {
                // The three variants are built once per bake and then only picked between at
                // render time.
                BakedModel full = gripModel(base, true, true);
                BakedModel chargingGrip = gripModel(base, true, false);
                BakedModel jabGrip = gripModel(base, false, false);
                return new BakedModelWrapper<>(base) {
                    private final ItemOverrides selection = new ItemOverrides() {
                        @Override
                        public BakedModel m_173464_(BakedModel model, ItemStack stack,
                                ClientLevel level, LivingEntity user, int seed) {
                            if (charging(user, stack)) {
                                // The value compared against 20 matches the 20-tick draw in
                                // renderAimed: below it the spear is drawn without the halo, from
                                // it on with it.
                                return user.m_21252_() >= 20 ? full : chargingGrip;
                            }
                            if (ready(user, stack)) {
                                return jabGrip;
                            }
                            // Any other state falls back to the base model's own overrides, so
                            // normal item selection still applies.
                            return base.m_7343_().m_173464_(base, stack, level, user, seed);
                        }
                    };
                    @Override public ItemOverrides m_7343_() { return selection; }
                };
            });
        }
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
            PoseStack poses, MultiBufferSource buffers, int light, int overlay) {
        // Every call here draws the halo, since only the glowing variant is routed to this
        // renderer.
        renderSpear(stack, poses, buffers, light, overlay, true);
    }

    static void renderAimed(ItemStack stack, MultiBufferSource buffers, int light, boolean right, int ticks, float pt) {
        PoseStack poses = new PoseStack();
        // Progress is clamped to 0..1; at ticks 5 and pt 0 it is 0.25, which the smoothstep turns
        // into 0.25*0.25*(3-0.5) = 0.15625.
        float draw = Mth.m_14036_((ticks + pt) / 20F, 0F, 1F);
        // smoothstep over the 20-tick draw
        draw = draw * draw * (3F - 2F * draw);

        // From draw 0 to 1 the spear moves from z -0.6 to -0.565, pitches from 8 to -20 degrees
        // and turns from 30 to 38 degrees off 90 toward the holding side.
        poses.m_252880_(0F, 0F, -0.6F + 0.035F * draw);
        poses.m_252781_(Axis.f_252529_.m_252977_(8F - 28F * draw));
        poses.m_252781_(Axis.f_252436_.m_252977_(90F + (right ? 1F : -1F) * (30F + 8F * draw)));
        poses.m_85841_(0.72F, 0.72F, 0.72F);
        poses.m_252781_(Axis.f_252403_.m_252977_(-45F));
        poses.m_85837_(-0.96875D, -0.96875D, -0.5D);

        // The halo appears only once the full 20 ticks have passed, not at the clamped progress of
        // 1 reached mid-tick.
        renderSpear(stack, poses, buffers, light, OverlayTexture.f_118083_, ticks >= 20);
    }

    static void renderJab(ItemStack stack, MultiBufferSource buffers, int light, boolean right,
            float reach, float equip) {
        PoseStack poses = new PoseStack();
        float side = right ? 1F : -1F;
        poses.m_252880_(side * 0.29F, -0.21F - 0.42F * equip, -1.45F);
        poses.m_252781_(Axis.f_252529_.m_252977_(17F));
        poses.m_252781_(Axis.f_252436_.m_252977_(90F + side * 24F));
        poses.m_252781_(Axis.f_252403_.m_252977_(-45F));
        // the jab moves the spear forward along its diagonal
        poses.m_85837_(-0.96875D + 0.46D * reach, -0.96875D + 0.46D * reach, -0.5D);
        // The jab pose never draws the halo.
        renderSpear(stack, poses, buffers, light, OverlayTexture.f_118083_, false);
    }

    /** Vanilla model passes first, then the halo in the same transforms. */
    private static void renderSpear(ItemStack stack, PoseStack poses, MultiBufferSource buffers,
            int light, int overlay, boolean glow) {
        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer items = mc.m_91291_();
        BakedModel base = items.m_115103_().m_109406_(stack);
        // render every pass and render type the model declares
        for (BakedModel pass : base.getRenderPasses(stack, true)) {
            // Each pass is drawn once per render type it reports, each time through its own
            // buffer.
            for (RenderType type : pass.getRenderTypes(stack, true)) {
                items.m_115189_(pass, stack, light, overlay, poses,
                        ItemRenderer.m_115222_(buffers, type, true, stack.m_41790_()));
            }
        }
        if (!glow) {
            return;
        }

        // Without a level, time stays 0, which gives a pulse of exactly 1.
        double time = mc.f_91073_ == null ? 0D : (mc.f_91073_.m_46467_() % 1200L) + mc.m_91296_();
        VertexConsumer out = buffers.m_6299_(RenderType.m_110502_());
        Matrix4f matrix = poses.m_85850_().m_252922_();
        // The pulse scales every radius by up to 5 percent either way and repeats every 36 ticks,
        // since sin(time*pi/18) has a period of 36.
        double pulse = 1.0D + 0.05D * Math.sin(time * 3.141592653589793D / 18.0D);
        // three nested translucent tubes along the blade diagonal, 16 segments each
        for (int segment = 0; segment < 16; segment++) {
            double t = segment / 16.0D;
            double u = (segment + 1) / 16.0D;
            // The tubes run along the diagonal from 0.07 to 0.95, each segment spanning 0.055.
            double start = 0.07D + 0.88D * t;
            double end = 0.07D + 0.88D * u;
            double r0 = glowRadius(t) * pulse;
            double r1 = glowRadius(u) * pulse;
            band(out, matrix, start, end, r0, r1, 197, 100, 255, 45);
            // The outer tubes are wider and fainter: alpha falls from 45 to 20 to 9 as the radius
            // grows by 1.35 and then 1.7 times.
            band(out, matrix, start, end, r0 * 1.35D, r1 * 1.35D, 140, 60, 240, 20);
            band(out, matrix, start, end, r0 * 1.7D, r1 * 1.7D, 108, 37, 215, 9);
        }
    }

    /** Halo radius along the blade, tapering to a minimum at both ends. */
    private static double glowRadius(double t) {
        // The min term ramps up over the first twelfth and down over the last ninth. At t 0 the
        // radius is 0.006, while at t 0.5 it is 0.006 + 0.043 = 0.049.
        return 0.006D + (0.036D + 0.028D * t * t) * Math.min(1.0D, Math.min(t * 12.0D, (1.0D - t) * 9.0D));
    }

    /** One tube segment of 16 quads between two positions on the diagonal. */
    private static void band(VertexConsumer out, Matrix4f matrix, double start, double end, double r0, double r1,
            int red, int green, int blue, int alpha) {
        for (int i = 0; i < 16; i++) {
            double a = 6.283185307179586D * i / 16.0D;
            double b = 6.283185307179586D * (i + 1) / 16.0D;
            // Each quad runs a, b at the start ring, then b, a at the end ring, so the four
            // corners go round the quad in order.
            vertex(out, matrix, start, r0, a, red, green, blue, alpha);
            vertex(out, matrix, start, r0, b, red, green, blue, alpha);
            vertex(out, matrix, end, r1, b, red, green, blue, alpha);
            vertex(out, matrix, end, r1, a, red, green, blue, alpha);
        }
    }

    /** A point on the circle of the given radius around the diagonal x = y at z = 0.5. */
    private static void vertex(VertexConsumer out, Matrix4f matrix, double center, double radius, double angle,
            int r, int g, int b, int alpha) {
        // Splitting cos*radius across +x and -y by 1/sqrt(2) gives a vector of length cos*radius
        // at right angles to the x = y line. Together with the sine term on z, this traces a true
        // circle around the blade.
        double offset = Math.cos(angle) * radius * 0.70710678D;
        out.m_252986_(matrix, (float) (center + offset), (float) (center - offset),
                (float) (0.5D + radius * Math.sin(angle))).m_6122_(r, g, b, alpha).m_5752_();
    }
}
