/*
 * Draws boss entities from a JSON geometry file. The constructor parses bones, cubes and linear
 * keyframe clips into two ModelPart trees from the same roots: one holds the non-glowing cubes,
 * the other the glowing ones. Each tree has a name-indexed bone map. Each frame, render resets
 * both trees to their stored pose, samples the entity's current clip, or idle, and adds the result
 * to the same-named bone in both trees so they move together. It then draws the body with hurt
 * tint and death fade, the glow layer at full brightness with a pulse, and an enlarged translucent
 * glow shell during attacks.
 */
package cn.ixvemex.generated.modd7d28d98.client;

import cn.ixvemex.generated.modd7d28d98.BossCombatRules;
import cn.ixvemex.generated.modd7d28d98.BossModelEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class BossModelRenderer extends EntityRenderer<BossModelEntity> {
    /**
     * Degrees-to-radians factor (pi / 180); JSON rotations and rotation keyframes are in degrees.
     */
    private static final float DEG = 0.017453292F;
    private final ResourceLocation texture;
    private final ModelPart normal, emissive;
    /**
     * Both bone maps end up with the same keys, because both trees are built from the same roots;
     * only the cubes differ.
     */
    private final Map<String, ModelPart> normalBones = new HashMap<>();
    private final Map<String, ModelPart> emissiveBones = new HashMap<>();
    private final Map<String, Clip> clips = new HashMap<>();

    public BossModelRenderer(EntityRendererProvider.Context context, String model) {
        super(context);
        this.texture = new ResourceLocation("eternity", "textures/entity/" + model + ".png");
        ResourceLocation geometry = new ResourceLocation("eternity", "boss_models/" + model + ".json");
        // Any read or parse failure, including the format and validation throws below, is rethrown
        // as IllegalStateException, so the renderer cannot be created from a bad file.
        try (Reader reader = context.m_174026_().m_215593_(geometry).m_215508_()) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            if (data.get("format").getAsInt() != 1) throw new IllegalArgumentException("不支持的古神模型版本：" + geometry);
            JsonArray size = data.getAsJsonArray("texture_size");
            float width = size.get(0).getAsFloat(), height = size.get(1).getAsFloat();
            // Roots are parsed twice, once per glow flag. A bone with no cubes of one kind still
            // exists in that tree, so animation tracks can address it in both.
            this.normal = makeRoot(data.getAsJsonArray("roots"), width, height, false, normalBones);
            this.emissive = makeRoot(data.getAsJsonArray("roots"), width, height, true, emissiveBones);
            for (JsonElement element : data.getAsJsonArray("animations")) {
                JsonObject animation = element.getAsJsonObject();
                List<Track> tracks = new ArrayList<>();
                for (Map.Entry<String, JsonElement> bone : animation.getAsJsonObject("bones").entrySet()) {
                    // Bone names are checked against normalBones alone, which is enough because
                    // emissiveBones holds the same names.
                    if (!normalBones.containsKey(bone.getKey())) throw new IllegalArgumentException("动画骨骼不存在：" + bone.getKey());
                    for (Map.Entry<String, JsonElement> channel : bone.getValue().getAsJsonObject().entrySet()) {
                        List<Key> keys = new ArrayList<>();
                        for (JsonElement keyElement : channel.getValue().getAsJsonArray()) {
                            JsonObject key = keyElement.getAsJsonObject();
                            if (!"linear".equals(key.get("interpolation").getAsString())) throw new IllegalArgumentException("未支持的插值方式");
                            keys.add(new Key(key.get("time").getAsFloat(), vector(key.getAsJsonArray("value"))));
                        }
                        // Sorting by time lets sample scan keys in order; List.copyOf makes the
                        // stored lists unmodifiable.
                        keys.sort(Comparator.comparingDouble(Key::time));
                        tracks.add(new Track(bone.getKey(), channel.getKey(), List.copyOf(keys)));
                    }
                }
                // Clips are keyed by name, so a later animation with the same name replaces an
                // earlier one. Only the exact string loop makes a clip repeat; any other value
                // holds the final pose.
                this.clips.put(animation.get("name").getAsString(), new Clip(animation.get("length").getAsFloat(),
                        "loop".equals(animation.get("loop").getAsString()), List.copyOf(tracks)));
            }
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("无法读取古神模型：" + geometry, exception);
        }
        this.f_114477_ = model.equals("ring_arbiter") ? 0.7F : 1.8F;
        this.f_114478_ = 0.45F;
    }

    private static ModelPart makeRoot(JsonArray roots, float tw, float th, boolean glow, Map<String, ModelPart> bones) {
        Map<String, ModelPart> children = new LinkedHashMap<>();
        for (JsonElement root : roots) {
            JsonObject node = root.getAsJsonObject();
            // Each root gets a zero parent origin, so its offset equals its absolute origin.
            children.put(node.get("name").getAsString(), makeBone(node, new float[3], tw, th, glow, bones));
        }
        return new ModelPart(List.of(), children);
    }

    /**
     * Builds a bone recursively: children first, then one child part per cube of the requested
     * glow kind. The bone's offset is its origin minus the parent's origin; for example, parent
     * (0, 24, 0) and child (0, 30, 2) give (0, 6, 2).
     */
    private static ModelPart makeBone(JsonObject node, float[] parentOrigin, float tw, float th, boolean glow, Map<String, ModelPart> bones) {
        float[] origin = vector(node.getAsJsonArray("origin"));
        Map<String, ModelPart> children = new LinkedHashMap<>();
        for (JsonElement element : node.getAsJsonArray("children")) {
            JsonObject child = element.getAsJsonObject();
            children.put(child.get("name").getAsString(), makeBone(child, origin, tw, th, glow, bones));
        }
        for (JsonElement element : node.getAsJsonArray("cubes")) {
            JsonObject cube = element.getAsJsonObject();
            if (cube.get("glow").getAsBoolean() != glow) continue;
            float[] low = vector(cube.getAsJsonArray("from")), high = vector(cube.getAsJsonArray("to")),
                    pivot = vector(cube.getAsJsonArray("origin")), rotation = vector(cube.getAsJsonArray("rotation"));
            JsonArray uv = cube.getAsJsonArray("uv");
            // The box corner is from minus pivot and its size is to minus from. The cube sits in
            // its own part placed at pivot minus bone origin, so its rotation turns around the
            // pivot. For example, from (-2, 0, -2), to (2, 4, 2) and pivot (0, 0, 0) give corner
            // (-2, 0, -2) and size 4 by 4 by 4.
            ModelPart.Cube box = new ModelPart.Cube(uv.get(0).getAsInt(), uv.get(1).getAsInt(),
                    low[0] - pivot[0], low[1] - pivot[1], low[2] - pivot[2],
                    high[0] - low[0], high[1] - low[1], high[2] - low[2], 0F, 0F, 0F, false, tw, th, EnumSet.allOf(Direction.class));
            ModelPart part = new ModelPart(List.of(box), Map.of());
            part.m_104227_(pivot[0] - origin[0], pivot[1] - origin[1], pivot[2] - origin[2]);
            part.m_171327_(rotation[0] * DEG, rotation[1] * DEG, rotation[2] * DEG);
            // Cube parts go only into the children map, never into bones, so animations cannot
            // target them.
            children.put("cube_" + cube.get("name").getAsString(), part);
        }
        ModelPart part = new ModelPart(List.of(), children);
        part.m_104227_(origin[0] - parentOrigin[0], origin[1] - parentOrigin[1], origin[2] - parentOrigin[2]);
        float[] rotation = vector(node.getAsJsonArray("rotation"));
        part.m_171327_(rotation[0] * DEG, rotation[1] * DEG, rotation[2] * DEG);
        // Stores the bone's built offset and rotation as its initial pose; render restores it each
        // frame before adding keyframe values.
        part.m_233560_(part.m_171308_());
        // Names must be unique across the whole tree, because bones is one flat map shared by the
        // recursion.
        if (bones.put(node.get("name").getAsString(), part) != null) throw new IllegalArgumentException("重复骨骼名称");
        return part;
    }

    private static float[] vector(JsonArray vector) {
        if (vector.size() != 3) throw new IllegalArgumentException("三维向量长度错误");
        return new float[] { vector.get(0).getAsFloat(), vector.get(1).getAsFloat(), vector.get(2).getAsFloat() };
    }

    @Override
    public void m_7392_(BossModelEntity entity, float yaw, float partialTick, PoseStack poses,
                        MultiBufferSource buffers, int light) {
        // apply adds to the current pose, so without this reset offsets would build up from frame
        // to frame.
        for (ModelPart part : normalBones.values()) part.m_233569_();
        for (ModelPart part : emissiveBones.values()) part.m_233569_();
        // An unknown animation name falls back to idle; if there is no idle clip either, the model
        // is drawn in its rest pose.
        Clip clip = clips.getOrDefault(entity.animation(), clips.get("idle"));
        if (clip != null) {
            float seconds = entity.animationTicks(partialTick) / 20F;
            // For example, a looping 2-second clip at 5 seconds plays at 1 second, while a
            // non-looping clip stays at 2 seconds.
            float time = clip.loop() ? seconds % clip.length() : Math.min(seconds, clip.length());
            for (Track track : clip.tracks()) {
                float[] value = sample(track.keys(), time);
                apply(normalBones.get(track.bone()), track.channel(), value);
                apply(emissiveBones.get(track.bone()), track.channel(), value);
            }
        }
        // When this entity check is true, drawing is skipped, but the pose reset and animation
        // above and the super call below still run.
        if (!entity.m_20145_()) {
            poses.m_85836_();
            poses.m_252781_(Axis.f_252436_.m_252977_(180F - yaw));
            // The overlay takes its hurt tint while the entity's f_20916_ counter is above zero.
            int overlay = OverlayTexture.m_118093_(0, OverlayTexture.m_118096_(entity.f_20916_ > 0));
            // Death progress goes from 0 to 1 over 80 ticks of the death animation. Fade stays 1
            // until progress reaches 0.7, then drops linearly to 0; at 0.85 it is 0.5. The body
            // render type switches at the same point where fading begins.
            float death = "death".equals(entity.animation()) ? entity.animationTicks(partialTick) / 80F : 0F;
            float fade = Mth.m_14036_((1F - death) / 0.3F, 0F, 1F);
            RenderType bodyType = death > 0.7F
                    ? RenderType.m_110473_(texture) : RenderType.m_110458_(texture);
            normal.m_104306_(poses, buffers.m_6299_(bodyType), light, overlay, 1F, 1F, 1F, fade);
            boolean casting = BossCombatRules.isAttack(entity.animation());
            // Pulse swings by 0.15 around 0.85 while attacking and around 0.65 otherwise. It
            // drives red and green while blue stays 1, so the glow looks bluer when dimmer.
            float pulse = (casting ? 0.85F : 0.65F) + 0.15F * Mth.m_14031_(entity.animationTicks(partialTick) * 0.3F);
            // 0xF000F0 is full block and sky light, so the glow layer ignores world lighting.
            emissive.m_104306_(poses, buffers.m_6299_(RenderType.m_234338_(texture)),
                    0xF000F0, OverlayTexture.f_118083_, pulse, pulse, 1F, fade);
            if (casting && death == 0F) {
                // The scale swings between 1.000 and 1.006. It is applied after the first glow
                // pass, so only this faint second pass (alpha 0.25) is enlarged, and only while
                // attacking and not dying.
                float expansion = 1.003F + 0.003F * Mth.m_14031_(entity.animationTicks(partialTick) * 0.22F);
                poses.m_85841_(expansion, expansion, expansion);
                emissive.m_104306_(poses, buffers.m_6299_(RenderType.m_234338_(texture)),
                        0xF000F0, OverlayTexture.f_118083_, 0.65F, 0.8F, 1F, 0.25F);
            }
            poses.m_85849_();
        }
        super.m_7392_(entity, yaw, partialTick, poses, buffers, light);
    }

    /**
     * Returns the first key's value before the first key and the last key's value after the last;
     * between two keys it interpolates linearly. For example, keys 0 s to 0 and 1 s to 10 give 2.5
     * at 0.25 s. The 0.0001 floor avoids dividing by zero when two keys share a time.
     */
    private static float[] sample(List<Key> keys, float time) {
        if (time <= keys.get(0).time()) return keys.get(0).value();
        for (int i = 1; i < keys.size(); i++) {
            Key b = keys.get(i), a = keys.get(i - 1);
            if (time <= b.time()) {
                float weight = (time - a.time()) / Math.max(0.0001F, b.time() - a.time());
                return new float[] { Mth.m_14179_(weight, a.value()[0], b.value()[0]),
                        Mth.m_14179_(weight, a.value()[1], b.value()[1]),
                        Mth.m_14179_(weight, a.value()[2], b.value()[2]) };
            }
        }
        return keys.get(keys.size() - 1).value();
    }

    /**
     * Rotation values are degrees converted to radians, and position values are added unchanged.
     * An unknown channel name passes loading and throws here at render time.
     */
    private static void apply(ModelPart part, String channel, float[] value) {
        switch (channel) {
            case "rotation" -> {
                part.f_104203_ += value[0] * DEG;
                part.f_104204_ += value[1] * DEG;
                part.f_104205_ += value[2] * DEG;
            }
            case "position" -> {
                part.f_104200_ += value[0];
                part.f_104201_ += value[1];
                part.f_104202_ += value[2];
            }
            default -> throw new IllegalArgumentException("未支持的动画通道：" + channel);
        }
    }

    @Override
    public ResourceLocation m_5478_(BossModelEntity entity) {
        return texture;
    }

    private record Key(float time, float[] value) {
    }

    private record Track(String bone, String channel, List<Key> keys) {
    }

    private record Clip(float length, boolean loop, List<Track> tracks) {
    }
}
