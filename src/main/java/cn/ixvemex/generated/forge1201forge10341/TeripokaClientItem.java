/*
 * Client extension class for the item, which itself adds only a static helper, vanillaHand, used
 * by TeripokaAfterimage to build the first-person hand matrix that is recorded into each sweep.
 */
package cn.ixvemex.generated.forge1201forge10341;

import net.minecraft.util.Mth;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix4f;

public final class TeripokaClientItem implements IClientItemExtensions {
  // First-person hand transform following the vanilla swing curve.
  static Matrix4f vanillaHand(int side, float equip, float progress) {
    float p = Mth.m_14036_(progress, 0.0F, 1.0F);
    float root = Mth.m_14116_(p), arc = Mth.m_14031_(root * 3.1415927F);
    // side is +1 or -1 and mirrors the x offsets and the Y and Z rotations; equip lowers the hand
    // by 0.6 per unit; degree angles are multiplied by 0.017453292 (pi/180) because JOML rotates
    // in radians.
    return new Matrix4f()
        .translate(side * (-0.4F * arc),
            0.2F * Mth.m_14031_(root * 6.2831855F), -0.2F * Mth.m_14031_(p * 3.1415927F))
        .translate(side * 0.56F, -0.52F + equip * -0.6F, -0.72F)
        .rotateY(side * (45 - 20 * Mth.m_14031_(p * p * 3.1415927F)) * 0.017453292F)
        .rotateZ(side * -20 * arc * 0.017453292F)
        .rotateX(-80 * arc * 0.017453292F)
        .rotateY(side * -45 * 0.017453292F);
  }

}
