// Stand-in for Minecraft's ItemRenderer (not the real game): resolves an item's model and emits its quads, or hands custom-rendered items to their renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.ItemModelShaper;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * The item's model comes from the shaper and is resolved through its overrides, falling back to
 * the missing model when that gives null. Render then applies the display transform and centres
 * the item, and either hands built-in models to the stack's custom renderer or writes the quads of
 * every pass and render type. Unlike the game, every vertex is written opaque white, so tint
 * indices and quad colours have no effect, and the game's trident and spyglass model swaps are not
 * made.
 */
public class ItemRenderer {
    private final ItemModelShaper itemModelShaper;
    private final BlockEntityWithoutLevelRenderer blockEntityRenderer;

    public ItemRenderer(ItemModelShaper itemModelShaper, BlockEntityWithoutLevelRenderer blockEntityRenderer) {
        this.itemModelShaper = itemModelShaper;
        this.blockEntityRenderer = blockEntityRenderer;
    }

    public ItemModelShaper m_115103_() { return itemModelShaper; } // getItemModelShaper

    /** Forge: the shared renderer for built-in (custom) item models. */
    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() { return blockEntityRenderer; }

    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) { // getModel
        BakedModel model = itemModelShaper.m_109406_(stack);
        ClientLevel clientLevel = level instanceof ClientLevel c ? c : null;
        BakedModel resolved = model.m_7343_().m_173464_(model, stack, clientLevel, entity, seed);
        return resolved == null ? itemModelShaper.m_109393_().m_119409_() : resolved;
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose, // renderStatic
                          MultiBufferSource buffers, Level level, int seed) {
        m_115143_(stack, context, false, pose, buffers, light, overlay, m_174264_(stack, level, null, seed));
    }

    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose, // render
                          MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        if (stack.m_41619_()) return;
        pose.m_85836_();
        model = model.applyTransform(context, pose, leftHand);
        pose.m_252880_(-0.5F, -0.5F, -0.5F);
        if (model.m_7521_()) {
            IClientItemExtensions.of(stack).getCustomRenderer().m_108829_(stack, context, pose, buffers, light, overlay);
        } else {
            for (BakedModel pass : model.getRenderPasses(stack, true)) {
                for (RenderType type : pass.getRenderTypes(stack, true)) {
                    m_115189_(pass, stack, light, overlay, pose, m_115222_(buffers, type, true, stack.m_41790_()));
                }
            }
        }
        pose.m_85849_();
    }

    /** Emits every quad of the model (all sides and the unsided ones) through the pose. */
    public void m_115189_(BakedModel model, ItemStack stack, int light, int overlay, PoseStack pose, VertexConsumer consumer) { // renderModelLists
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normalMatrix = pose.m_85850_().m_252943_();
        for (Direction side : Direction.values()) {
            for (BakedQuad quad : model.m_213637_(null, side, RandomSource.m_216335_(42L))) putQuad(matrix, normalMatrix, consumer, quad, light, overlay);
        }
        for (BakedQuad quad : model.m_213637_(null, null, RandomSource.m_216335_(42L))) putQuad(matrix, normalMatrix, consumer, quad, light, overlay);
    }

    /** Quad data: 8 ints per vertex (x, y, z as float bits, colour, u, v as float bits, light, packed normal). */
    private static void putQuad(Matrix4f matrix, Matrix3f normalMatrix, VertexConsumer consumer, BakedQuad quad, int light, int overlay) {
        int[] data = quad.m_111303_();
        int stride = data.length / 4;
        for (int i = 0; i < 4; i++) {
            int o = i * stride;
            Vector4f p = matrix.transform(new Vector4f(Float.intBitsToFloat(data[o]), Float.intBitsToFloat(data[o + 1]),
                    Float.intBitsToFloat(data[o + 2]), 1.0F));
            int packedNormal = stride > 7 ? data[o + 7] : 0;
            Vector3f n = normalMatrix.transform(new Vector3f((byte) packedNormal / 127.0F, (byte) (packedNormal >> 8) / 127.0F,
                    (byte) (packedNormal >> 16) / 127.0F));
            consumer.m_5483_(p.x(), p.y(), p.z()).m_6122_(255, 255, 255, 255)
                    .m_7421_(stride > 5 ? Float.intBitsToFloat(data[o + 4]) : 0.0F, stride > 5 ? Float.intBitsToFloat(data[o + 5]) : 0.0F)
                    .m_86008_(overlay).m_85969_(light).m_5601_(n.x(), n.y(), n.z());
            consumer.m_5752_();
        }
    }

    /** The buffer for an item's render type; the enchantment glint is not drawn here, so it is the plain buffer. */
    public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType type, boolean isItem, boolean glint) { // getFoilBuffer
        return buffers.m_6299_(type);
    }
}
