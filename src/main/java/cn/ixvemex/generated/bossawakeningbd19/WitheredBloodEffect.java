/*
 * A harmful mob effect with colour 0x632445 and no behaviour beyond MobEffect's own, registered as
 * "withered_blood".
 */
package cn.ixvemex.generated.bossawakeningbd19;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class WitheredBloodEffect extends MobEffect {
    public WitheredBloodEffect() {
        super(MobEffectCategory.HARMFUL, 0x632445);
    }
}
