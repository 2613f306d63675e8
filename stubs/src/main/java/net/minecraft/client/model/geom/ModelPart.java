// Stand-in for Minecraft's ModelPart (not the real game): a posed tree of boxes; rendering walks the tree and emits each face's vertices through the pose.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.core.Direction;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Stream;

public final class ModelPart {
    public float f_104200_; // x
    public float f_104201_; // y
    public float f_104202_; // z
    public float f_104203_; // xRot
    public float f_104204_; // yRot
    public float f_104205_; // zRot
    public boolean f_104207_ = true; // visible
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public PartPose m_171308_() { return PartPose.m_171423_(f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_); } // storePose

    public void m_233560_(PartPose pose) { this.initialPose = pose; } // setInitialPose

    public void m_233569_() { m_171322_(initialPose); } // resetPose

    public void m_171322_(PartPose pose) { // loadPose
        f_104200_ = pose.f_171405_;
        f_104201_ = pose.f_171406_;
        f_104202_ = pose.f_171407_;
        f_104203_ = pose.f_171408_;
        f_104204_ = pose.f_171409_;
        f_104205_ = pose.f_171410_;
    }

    public void m_104315_(ModelPart other) { // copyFrom
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }

    public ModelPart m_171324_(String name) { // getChild
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void m_104227_(float x, float y, float z) { // setPos
        f_104200_ = x;
        f_104201_ = y;
        f_104202_ = z;
    }

    public void m_171327_(float xRot, float yRot, float zRot) { // setRotation
        f_104203_ = xRot;
        f_104204_ = yRot;
        f_104205_ = zRot;
    }

    /** This part and all its descendants, parents first. */
    public Stream<ModelPart> m_171331_() { // getAllParts
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** Moves the pose to this part: offset in pixels (1/16 block), then Z, Y, X rotation. */
    public void m_104299_(PoseStack pose) { // translateAndRotate
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void m_104301_(PoseStack pose, VertexConsumer consumer, int light, int overlay) { // render
        m_104306_(pose, consumer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay, // render
                          float red, float green, float blue, float alpha) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) return;
        pose.m_85836_();
        m_104299_(pose);
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        for (Cube cube : cubes) cube.compile(matrix, normal, consumer, light, overlay, red, green, blue, alpha);
        for (ModelPart child : children.values()) child.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha);
        pose.m_85849_();
    }

    /** A textured box: six faces cut from the texture in the usual box layout. */
    public static final class Cube {
        private final Polygon[] polygons;

        public Cube(int texU, int texV, float minX, float minY, float minZ, float dimX, float dimY, float dimZ,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight,
                    Set<Direction> visibleFaces) {
            float x0 = minX - growX, y0 = minY - growY, z0 = minZ - growZ;
            float x1 = minX + dimX + growX, y1 = minY + dimY + growY, z1 = minZ + dimZ + growZ;
            if (mirror) {
                float t = x1;
                x1 = x0;
                x0 = t;
            }
            // Corners: n = min, p = max on each axis.
            float[] nnn = {x0, y0, z0}, pnn = {x1, y0, z0}, ppn = {x1, y1, z0}, npn = {x0, y1, z0};
            float[] nnp = {x0, y0, z1}, pnp = {x1, y0, z1}, ppp = {x1, y1, z1}, npp = {x0, y1, z1};
            float u0 = texU, u1 = texU + dimZ, u2 = texU + dimZ + dimX, u3 = texU + dimZ + dimX + dimX;
            float u4 = texU + dimZ + dimX + dimZ, u5 = texU + dimZ + dimX + dimZ + dimX;
            float v0 = texV, v1 = texV + dimZ, v2 = texV + dimZ + dimY;
            List<Polygon> faces = new ArrayList<>(6);
            if (visibleFaces.contains(Direction.DOWN))
                faces.add(new Polygon(new float[][]{pnp, nnp, nnn, pnn}, u1, v0, u2, v1, texWidth, texHeight, mirror, 0, -1, 0));
            if (visibleFaces.contains(Direction.UP))
                faces.add(new Polygon(new float[][]{ppn, npn, npp, ppp}, u2, v1, u3, v0, texWidth, texHeight, mirror, 0, 1, 0));
            if (visibleFaces.contains(Direction.WEST))
                faces.add(new Polygon(new float[][]{nnn, nnp, npp, npn}, u0, v1, u1, v2, texWidth, texHeight, mirror, -1, 0, 0));
            if (visibleFaces.contains(Direction.NORTH))
                faces.add(new Polygon(new float[][]{pnn, nnn, npn, ppn}, u1, v1, u2, v2, texWidth, texHeight, mirror, 0, 0, -1));
            if (visibleFaces.contains(Direction.EAST))
                faces.add(new Polygon(new float[][]{pnp, pnn, ppn, ppp}, u2, v1, u4, v2, texWidth, texHeight, mirror, 1, 0, 0));
            if (visibleFaces.contains(Direction.SOUTH))
                faces.add(new Polygon(new float[][]{nnp, pnp, ppp, npp}, u4, v1, u5, v2, texWidth, texHeight, mirror, 0, 0, 1));
            this.polygons = faces.toArray(new Polygon[0]);
        }

        void compile(Matrix4f matrix, Matrix3f normalMatrix, VertexConsumer consumer, int light, int overlay,
                     float red, float green, float blue, float alpha) {
            for (Polygon polygon : polygons) {
                Vector3f n = normalMatrix.transform(new Vector3f(polygon.normal));
                for (int i = 0; i < 4; i++) {
                    float[] p = polygon.positions[i];
                    Vector4f v = matrix.transform(new Vector4f(p[0] / 16.0F, p[1] / 16.0F, p[2] / 16.0F, 1.0F));
                    consumer.m_5483_(v.x(), v.y(), v.z())
                            .m_85950_(red, green, blue, alpha)
                            .m_7421_(polygon.us[i], polygon.vs[i])
                            .m_86008_(overlay)
                            .m_85969_(light)
                            .m_5601_(n.x(), n.y(), n.z());
                    consumer.m_5752_();
                }
            }
        }
    }

    /** One quad face: four corners (counter-clockwise seen from outside) with their texture coordinates. */
    private static final class Polygon {
        final float[][] positions;
        final float[] us = new float[4];
        final float[] vs = new float[4];
        final Vector3f normal;

        Polygon(float[][] positions, float uA, float vA, float uB, float vB, float texWidth, float texHeight, boolean mirror,
                float nx, float ny, float nz) {
            this.positions = positions;
            // Corner order: (uB,vA) (uA,vA) (uA,vB) (uB,vB); a mirrored box swaps the u ends.
            float left = (mirror ? uB : uA) / texWidth, right = (mirror ? uA : uB) / texWidth;
            // For a mirrored face, Minecraft keeps the u ends in place and instead reverses the
            // order of the four corners. The winding and the texture placement here therefore
            // differ from Minecraft's. Flipping the normal's x below matches Minecraft.
            us[0] = right; vs[0] = vA / texHeight;
            us[1] = left; vs[1] = vA / texHeight;
            us[2] = left; vs[2] = vB / texHeight;
            us[3] = right; vs[3] = vB / texHeight;
            this.normal = new Vector3f(mirror ? -nx : nx, ny, nz);
        }
    }
}
