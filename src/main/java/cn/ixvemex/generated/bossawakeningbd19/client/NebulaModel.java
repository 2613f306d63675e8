/*
 * Builds a Wither-shaped boss model from JSON files under eternity:boss_models/, read through the
 * client's resource manager. skeletonLayer turns a geo file's bones into the skeleton layer, and
 * armorLayer turns nebula_armor.json into an armor layer hung under an empty "ribcage" part. The
 * constructor rereads nebula_armor.json for the black hole's centre and radius. m_6973_ adds a bob
 * to the skeleton and then copies poses onto the armor so it moves with the body. Any read or
 * parse failure becomes an IllegalStateException, so both layers and the constructor need the
 * client's resources to be loaded.
 */
package cn.ixvemex.generated.bossawakeningbd19.client;

import cn.ixvemex.generated.bossawakeningbd19.NebulaBoss;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.WitherBossModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;

public final class NebulaModel extends WitherBossModel<NebulaBoss> {
   public static final ModelLayerLocation SKELETON = new ModelLayerLocation(new ResourceLocation("eternity", "nebula_skeleton"), "main");
   public static final ModelLayerLocation ARMOR = new ModelLayerLocation(new ResourceLocation("eternity", "nebula_armor"), "main");
   public final ModelPart armor;
   public final float holeX;
   public final float holeY;
   public final float holeZ;
   public final float holeRadius;

   public NebulaModel(ModelPart skeleton, ModelPart armor) {
      super(skeleton);
      this.armor = armor;
      // Reads the same file as armorLayer but uses only its "black_hole" entry; a missing key or a
      // short "center" array throws here.
      JsonObject hole = readModel("nebula_armor.json").getAsJsonObject("black_hole");
      JsonArray center = hole.getAsJsonArray("center");
      this.holeX = floatAt(center, 0);
      this.holeY = floatAt(center, 1);
      this.holeZ = floatAt(center, 2);
      this.holeRadius = hole.get("radius").getAsFloat();
   }

   public ModelPart head(int index) {
      // Index 0 gives the centre head, 1 the right head, and every other value, including
      // negatives, the left head.
      return this.m_142109_().m_171324_(index == 0 ? "center_head" : index == 1 ? "right_head" : "left_head");
   }

   @Override
   public void m_6973_(NebulaBoss entity, float limbSwing, float limbSwingAmount, float age, float yaw, float pitch) {
      super.m_6973_(entity, limbSwing, limbSwingAmount, age, yaw, pitch);
      // Bob with amplitude 0.5 and period 2π/0.05 ≈ 125.7 ticks, set after super so it is not
      // overwritten.
      this.m_142109_().f_104201_ = 0.5f * Mth.m_14031_(age * 0.05f);
      // Copying after the bob makes the armor follow it; the skeleton must have a "ribcage" child
      // or this lookup fails.
      this.armor.m_104315_(this.m_142109_());
      this.armor.m_171324_("ribcage").m_104315_(this.m_142109_().m_171324_("ribcage"));
   }

   private static JsonObject readModel(String file) {
      ResourceLocation id = new ResourceLocation("eternity", "boss_models/" + file);
      try {
         // An absent resource makes orElseThrow fail, and the catch below reports it like any
         // parse error.
         Resource resource = Minecraft.m_91087_().m_91098_().m_213713_(id).orElseThrow();
         try (InputStream stream = resource.m_215507_();
               InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
         }
      } catch (Exception exception) {
         throw new IllegalStateException("无法读取命痕终局模型: " + file, exception);
      }
   }

   public static LayerDefinition skeletonLayer() {
      // Uses the first geometry entry of the geo file only.
      JsonObject geometry = readModel("wither-vanilla.geo.json")
         .getAsJsonArray("minecraft:geometry")
         .get(0)
         .getAsJsonObject();
      MeshDefinition mesh = new MeshDefinition();
      for (JsonElement element : geometry.getAsJsonArray("bones")) {
         JsonObject bone = element.getAsJsonObject();
         // The "root" bone is skipped and every other bone is added straight under the mesh root,
         // so any parent links in the file are not used.
         if (!bone.get("name").getAsString().equals("root")) {
            JsonArray pivot = bone.getAsJsonArray("pivot");
            JsonArray rotation = bone.getAsJsonArray("rotation");
            CubeListBuilder builder = CubeListBuilder.m_171558_();
            for (JsonElement cubeElement : bone.getAsJsonArray("cubes")) {
               JsonObject cube = cubeElement.getAsJsonObject();
               JsonArray origin = cube.getAsJsonArray("origin");
               JsonArray size = cube.getAsJsonArray("size");
               JsonArray uv = cube.getAsJsonArray("uv");
               // Cube origins are made relative to the bone pivot: origin (−4, 20, −2) with pivot
               // (0, 24, 0) gives offset (−4, −4, −2).
               builder.m_171514_(uv.get(0).getAsInt(), uv.get(1).getAsInt())
                  .m_171481_(
                     floatAt(origin, 0) - floatAt(pivot, 0),
                     floatAt(origin, 1) - floatAt(pivot, 1),
                     floatAt(origin, 2) - floatAt(pivot, 2),
                     floatAt(size, 0),
                     floatAt(size, 1),
                     floatAt(size, 2)
                  );
            }

            mesh.m_171576_()
               .m_171599_(
                  bone.get("name").getAsString(),
                  builder,
                  PartPose.m_171423_(
                     floatAt(pivot, 0),
                     floatAt(pivot, 1),
                     floatAt(pivot, 2),
                     floatAt(rotation, 0) * (float) (Math.PI / 180.0),
                     floatAt(rotation, 1) * (float) (Math.PI / 180.0),
                     floatAt(rotation, 2) * (float) (Math.PI / 180.0)
                  )
               );
         }
      }

      JsonObject description = geometry.getAsJsonObject("description");
      return LayerDefinition.m_171565_(mesh, description.get("texture_width").getAsInt(), description.get("texture_height").getAsInt());
   }

   public static LayerDefinition armorLayer() {
      MeshDefinition mesh = new MeshDefinition();
      // Created empty first so armor bones whose parent is "ribcage" have something to attach to;
      // m_6973_ later copies the skeleton ribcage pose onto it.
      mesh.m_171576_().m_171599_("ribcage", CubeListBuilder.m_171558_(), PartPose.f_171404_);
      JsonObject definition = readModel("nebula_armor.json");
      for (JsonElement element : definition.getAsJsonArray("bones")) {
         JsonObject bone = element.getAsJsonObject();
         JsonArray pivot = bone.getAsJsonArray("pivot");
         // The parent named in the JSON is fetched from the mesh root, so it must already exist
         // there, as the ribcage above does.
         PartDefinition part = mesh.m_171576_()
            .m_171597_(bone.get("parent").getAsString())
            .m_171599_(
               bone.get("name").getAsString(),
               CubeListBuilder.m_171558_(),
               PartPose.m_171419_(floatAt(pivot, 0), floatAt(pivot, 1), floatAt(pivot, 2))
            );
         for (JsonElement cubeElement : bone.getAsJsonArray("cubes")) {
            JsonObject cube = cubeElement.getAsJsonObject();
            JsonArray from = cube.getAsJsonArray("from");
            JsonArray size = cube.getAsJsonArray("size");
            JsonArray uv = cube.getAsJsonArray("uv");
            JsonArray rotation = cube.getAsJsonArray("rotation");
            // Each cube becomes its own child part posed at "from" with geometry starting at its
            // local origin, so a cube's rotation turns about its "from" corner; a missing rotation
            // means none.
            part.m_171599_(
               cube.get("name").getAsString(),
               CubeListBuilder.m_171558_()
                  .m_171514_(uv.get(0).getAsInt(), uv.get(1).getAsInt())
                  .m_171481_(0.0F, 0.0F, 0.0F, floatAt(size, 0), floatAt(size, 1), floatAt(size, 2)),
               PartPose.m_171423_(
                  floatAt(from, 0),
                  floatAt(from, 1),
                  floatAt(from, 2),
                  rotation == null ? 0.0F : floatAt(rotation, 0) * (float) (Math.PI / 180.0),
                  rotation == null ? 0.0F : floatAt(rotation, 1) * (float) (Math.PI / 180.0),
                  rotation == null ? 0.0F : floatAt(rotation, 2) * (float) (Math.PI / 180.0)
               )
            );
         }
      }

      return LayerDefinition.m_171565_(mesh, definition.get("texture_width").getAsInt(), definition.get("texture_height").getAsInt());
   }

   private static float floatAt(JsonArray array, int index) {
      // Gson throws if the index is past the end or the element is not a number.
      return array.get(index).getAsFloat();
   }
}
