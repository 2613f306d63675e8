/*
 * Draws tinted, fading copies of the teripoka item that trail behind its recent hand positions,
 * both in first person and on player models. Each frame the current hand matrix and swing progress
 * go into a per-entity TeripokaSweep obtained from TeripokaAnimation. Up to four earlier echoes
 * are then sampled and drawn with draw, which emits only the positions of an extra baked model's
 * quads with a per-copy colour. Registration, on the mod bus, registers that model and adds the
 * player layer, and each pass flushes its own render type so its echoes are submitted together.
 */
package cn.ixvemex.generated.forge1201forge10341;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "eternity")
public final class TeripokaAfterimage {
  /**
   * Extra model not tied to any item, so Registration.models must register it before draw can look
   * it up.
   */
  private static final ResourceLocation MODEL = new ResourceLocation("eternity", "item/teripoka_afterimage");
  /**
   * Echoes drawn per hand per frame; copy indices 1 to 4 feed both sample and the colour in draw.
   */
  private static final int COPIES = 4;
  private static BakedModel cachedModel;
  /**
   * Quads of cachedModel, copied once; starts empty and is refilled only when the model manager
   * returns a different model instance.
   */
  private static List<BakedQuad> cachedQuads = List.of();
  private TeripokaAfterimage() {}

  @Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "eternity", bus = Mod.EventBusSubscriber.Bus.MOD)
  public static final class Registration {
    /**
     * Registering here makes the extra model available to the getModel lookup in draw.
     */
    @SubscribeEvent public static void models(ModelEvent.RegisterAdditional event) { event.register(MODEL); }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.AddLayers event) {
      // Each skin name maps to a renderer; only PlayerRenderer instances receive the trail layer,
      // and others are left unchanged.
      for (String skin : event.getSkins()) {
        Object renderer = event.getSkin(skin);
        if (renderer instanceof PlayerRenderer player)
          player.m_115326_(new PlayerTrailLayer(player));
      }
    }
  }

  @SubscribeEvent
  public static void firstPerson(RenderHandEvent event) {
    // Returns early unless there is a local player, it passes two player checks, and the hand
    // being rendered holds teripoka; other items render without echoes.
    Minecraft minecraft = Minecraft.m_91087_();
    if (minecraft.f_91074_ == null || minecraft.f_91074_.m_5833_() || minecraft.f_91074_.m_150108_()
        || !event.getItemStack().m_150930_(GeneratedMod.TERIPOKA.get()))
      return;
    // First-person history (flag true), kept apart from the third-person one the layer records for
    // the same player and hand.
    TeripokaSweep history = TeripokaAnimation.history(minecraft.f_91074_, event.getHand(), true);
    double now = TeripokaAnimation.time(minecraft.f_91074_, event.getPartialTick());
    // The main hand takes the player's main arm and the off hand the arm derived from it, so left
    // selects the mirrored display context and side -1.
    HumanoidArm arm = event.getHand() == InteractionHand.MAIN_HAND
        ? minecraft.f_91074_.m_5737_() : minecraft.f_91074_.m_5737_().m_20828_();
    boolean left = arm == HumanoidArm.LEFT;
    // The recorded matrix is built by vanillaHand from equip and swing progress rather than read
    // from the pose stack, and it is later applied on top of the stack's current pose.
    history.record(now,
        TeripokaClientItem.vanillaHand(left ? -1 : 1, event.getEquipProgress(), event.getSwingProgress()),
        event.getSwingProgress());
    PoseStack poses = event.getPoseStack();
    // Oldest copy first so newer echoes are drawn on top.
    for (int copy = COPIES; copy >= 1; copy--) {
      TeripokaSweep.Echo echo = history.sample(now, copy);
      if (echo == null || echo.alpha() <= 0 / 255F) continue;
      // Each echo gets its own stack entry; the finally block restores the stack even if drawing
      // throws, so later hand rendering is not offset.
      poses.m_85836_();
      try {
        poses.m_252931_(echo.matrix());
        draw(poses, event.getMultiBufferSource(),
            left ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, left, echo.alpha(), copy, true);
      } finally { poses.m_85849_(); }
    }
    // Submits the hand-type echoes now rather than whenever the buffer source next flushes.
    flush(event.getMultiBufferSource(), TrailRenderType.HAND);
  }

  private static final class PlayerTrailLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    PlayerTrailLayer(PlayerRenderer renderer) { super(renderer); }

    @Override
    public void m_6494_(PoseStack poses, MultiBufferSource buffers, int light, AbstractClientPlayer player,
        float limbSwing, float limbAmount, float partialTick, float age, float headYaw, float headPitch) {
      // Players failing either of these two checks get no trail.
      if (player.m_20145_() || player.m_5833_()) return;
      Minecraft minecraft = Minecraft.m_91087_();
      // Skip players farther than 48 blocks from the local player.
      if (minecraft.f_91074_ != null && player.m_20280_(minecraft.f_91074_) > 48.0D * 48.0D) return;
      PlayerModel<AbstractClientPlayer> model = this.m_117386_();
      double now = TeripokaAnimation.time(player, partialTick);
      for (InteractionHand hand : InteractionHand.values()) {
        ItemStack stack = player.m_21120_(hand);
        if (!stack.m_150930_(GeneratedMod.TERIPOKA.get())) continue;
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND
            ? player.m_5737_() : player.m_5737_().m_20828_();
        boolean left = arm == HumanoidArm.LEFT;
        // Rebuild the held-item transform from the arm pose.
        PoseStack local = new PoseStack();
        // When this model flag is set, the arm transform is preceded by a 0.75 lift and half
        // scale.
        if (model.f_102610_) {
          local.m_85837_(0.0D, 0.75D, 0.0D);
          local.m_85841_(0.5F, 0.5F, 0.5F);
        }
        model.m_6002_(arm, local);
        // Rotations of -90 and 180 degrees and a sideways 1/16 offset, mirrored for the left arm,
        // move from the arm to the item grip; since local started empty, the recorded matrix is
        // relative to the model, not the world.
        local.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        local.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        local.m_85837_((left ? -1 : 1) / 16.0D, 0.125D, -0.625D);
        TeripokaSweep history = TeripokaAnimation.history(player, hand, false);
        // Only the hand stored in f_20912_ reports swing progress; the other hand records 0.
        history.record(now, local.m_85850_().m_252922_(),
            player.f_20912_ == hand ? player.m_21324_(partialTick) : 0.0F);
        for (int copy = COPIES; copy >= 1; copy--) {
          TeripokaSweep.Echo echo = history.sample(now, copy);
          if (echo == null || echo.alpha() <= 0 / 255F) continue;
          poses.m_85836_();
          try {
            poses.m_252931_(echo.matrix());
            draw(poses, buffers,
                left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, left, echo.alpha(), copy, false);
          } finally { poses.m_85849_(); }
        }
      }
      // One flush per layer render, after both hands, for the world render type.
      flush(buffers, TrailRenderType.WORLD);
    }
  }

  /**
   * Emits one echo: looks up the extra model, applies its transform for the display context and
   * left flag, shifts the unit-cube model so its centre is at the origin, then writes every cached
   * quad as four coloured vertices into the hand or world buffer.
   */
  private static void draw(PoseStack poses, MultiBufferSource buffers, ItemDisplayContext display,
      boolean left, float alpha, int copy, boolean firstPerson) {
    BakedModel model = Minecraft.m_91087_().m_91304_().getModel(MODEL);
    // If the lookup returns the same instance that m_119409_ gives, nothing is drawn and the cache
    // is left unchanged.
    if (model == Minecraft.m_91087_().m_91304_().m_119409_()) return;
    // Quads are fetched with a fixed seed of 42 so the same list is reused every frame;
    // List.copyOf keeps the cache independent of the model's own list.
    if (model != cachedModel) {
      cachedModel = model;
      cachedQuads = List.copyOf(model.m_213637_(null, null, RandomSource.m_216335_(42L)));
    }
    model.m_7442_().m_269404_(display).m_111763_(left, poses);
    poses.m_85837_(-0.5D, -0.5D, -0.5D);
    Matrix4f matrix = poses.m_85850_().m_252922_();
    VertexConsumer vertices = buffers.m_6299_(firstPerson ? TrailRenderType.HAND : TrailRenderType.WORLD);
    // Scales alpha to a byte: alpha 0.5 gives (int)127.5 = 127.
    int opacity = Mth.m_14045_((int)(alpha * 255.0F), 0, 255);
    for (BakedQuad quad : cachedQuads) {
      // Read only the packed positions; each copy gets its own tint.
      int[] data = quad.m_111303_();
      // The vertex data is split into four equal vertices, and the first three ints of each are
      // the float bits of x, y and z; all other vertex attributes are ignored.
      int stride = data.length / 4;
      for (int i = 0; i < 4; i++) {
        int offset = i * stride;
        // Colour is red 255, green 0x28 + 8 × copy and blue 0x64 + 23 × copy, so copy 1 gives
        // (255, 48, 123) and copy 4 gives (255, 72, 192), with the echo's opacity as alpha.
        vertices.m_252986_(matrix,
                Float.intBitsToFloat(data[offset]),
                Float.intBitsToFloat(data[offset + 1]),
                Float.intBitsToFloat(data[offset + 2]))
            .m_6122_(255, 0x28 + copy * 8, 0x64 + copy * 0x17, opacity)
            .m_5752_();
      }
    }
  }

  private static void flush(MultiBufferSource buffers, RenderType type) {
    // Only a BufferSource can end the batch for a single type; any other MultiBufferSource is left
    // to flush on its own.
    if (buffers instanceof MultiBufferSource.BufferSource source)
      source.m_109912_(type);
  }

  /**
   * Subclassing lets the factory call and the shard constants below be used unqualified, since
   * they are protected members of RenderType.
   */
  private static final class TrailRenderType extends RenderType {
    static final RenderType HAND = make("teripoka_hand_afterimage", true);
    static final RenderType WORLD = make("teripoka_world_afterimage", false);
    /**
     * Both types share the format, quad mode and a 65536 buffer size (262144 / 4); they differ
     * only in the one shard chosen by hand.
     */
    private static RenderType make(String name, boolean hand) {
      return m_173215_(name, DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
          262144 / 4, false, true, CompositeState.m_110628_()
              .m_173292_(f_173104_).m_110685_(f_110139_).m_110661_(f_110158_)
              .m_110663_(f_110113_).m_110687_(f_110115_)
              .m_110675_(hand ? f_110123_ : f_110129_).m_110691_(false));
    }
    private TrailRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int buffer,
        boolean crumbling, boolean sorted, Runnable setup, Runnable clear) {
      super(name, format, mode, buffer, crumbling, sorted, setup, clear);
    }
  }

}
