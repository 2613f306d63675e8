// Stand-in for Minecraft's WitherBossModel (not the real game): the three-headed wither's part tree; the centre head follows the look, ribcage and tail sway.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.wither.WitherBoss;

public class WitherBossModel<T extends WitherBoss> extends HierarchicalModel<T> {
    private final ModelPart root;
    private final ModelPart centerHead;
    private final ModelPart ribcage;
    private final ModelPart tail;

    public WitherBossModel(ModelPart root) {
        this.root = root;
        this.ribcage = root.m_171324_("ribcage");
        this.tail = root.m_171324_("tail");
        this.centerHead = root.m_171324_("center_head");
        // The side heads are looked up but not kept; Minecraft keeps them and turns them toward
        // their targets in prepareMobModel.
        root.m_171324_("right_head");
        root.m_171324_("left_head");
    }

    @Override
    public ModelPart m_142109_() { return root; } // root

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float breath = Mth.m_14089_(ageInTicks * 0.1F);
        ribcage.f_104203_ = (0.065F + 0.05F * breath) * (float) Math.PI;
        tail.f_104203_ = (0.265F + 0.1F * breath) * (float) Math.PI;
        centerHead.f_104204_ = netHeadYaw * ((float) Math.PI / 180.0F);
        centerHead.f_104203_ = headPitch * ((float) Math.PI / 180.0F);
    }
}
