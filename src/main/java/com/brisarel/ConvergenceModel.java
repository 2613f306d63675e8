/*
 * Defines the Convergence's humanoid mesh and the layer id under which the mesh is baked.
 * HumanoidModel's constructor looks up the seven parts by the names used below, so renaming or
 * dropping one breaks construction.
 */
package com.brisarel;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * The Convergence's body: a humanoid somewhat taller than a player (its entity is 2.6 high).
 */
public class ConvergenceModel extends HumanoidModel<ConvergenceEntity> {

    /**
     * The renderer bakes its model from this id, so the id must match the one under which
     * createBodyLayer is registered.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("eternity", "convergence"), "main");

    public ConvergenceModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The head box spans y -8 to 0 around a pivot at y -8, so it reaches from -16 to -8 and
        // sits directly on top of the body.
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.m_171419_(0.0F, -8.0F, 0.0F));
        // The hat is half a unit larger than the head on every side, a 9-unit box around the same
        // pivot.
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171481_(-4.5F, -8.5F, -4.5F, 9.0F, 9.0F, 9.0F),
                PartPose.m_171419_(0.0F, -8.0F, 0.0F));
        // The body is 10 wide and 16 tall, from y -8 to 8, against a player's 12-tall body.
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-5.0F, 0.0F, -2.5F, 10.0F, 16.0F, 5.0F),
                PartPose.m_171419_(0.0F, -8.0F, 0.0F));
        // The pivot is at x -6 and the box runs from -3 to 1, so the arm spans x -9 to -5, flush
        // with the body's left edge at -5.
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 16.0F, 4.0F),
                PartPose.m_171419_(-6.0F, -6.0F, 0.0F));
        // The box is mirrored: the pivot is at 6 and the box runs from -1 to 3, so the arm spans 5
        // to 9.
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 16.0F, 4.0F),
                PartPose.m_171419_(6.0F, -6.0F, 0.0F));
        // The leg is centred 2.5 left of the middle and is 4 wide, spanning x -4.5 to -0.5. That
        // leaves a one-unit gap to the other leg, and it hangs from y 8 to 24.
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 16.0F, 4.0F),
                PartPose.m_171419_(-2.5F, 8.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 16.0F, 4.0F),
                PartPose.m_171419_(2.5F, 8.0F, 0.0F));
        // All UV offsets above must fit within this 64 by 64 texture.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
