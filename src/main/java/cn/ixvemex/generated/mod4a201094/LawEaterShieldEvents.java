/*
 * Rescales damage dealt to a QuetzalEntity at lowest priority, after other listeners have set the
 * amount. The amount is reduced by a configured fraction that depends on true form, capped per hit
 * while the ward is active unless the source bypasses, then passed through the boss's shield
 * absorption. With the ward active, what remains goes into the ward pool and the event deals no
 * direct damage.
 */
package cn.ixvemex.generated.mod4a201094;

import com.brisarel.TaperPierce;
import com.brisarel.TrueQuetzalWard;

import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LawEaterShieldEvents {
    private static float incomingMultiplier(QuetzalEntity boss) {
        double reduction = boss.isTrueForm() ? ModConfig.TRUE_DAMAGE_REDUCTION.get() : ModConfig.SHIELD_DAMAGE_REDUCTION.get();
        // A reduction of 0.3 yields a multiplier of 0.7.
        return (float)(1D - reduction);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof QuetzalEntity boss)) return;
        float amount = event.getAmount() * incomingMultiplier(boss);
        if (boss.wardActive()) {
            if (TaperPierce.bypasses(event.getSource())) TrueQuetzalWard.report(boss, "单次超限", "锥矛放行 ⇒ 跳过（本次 " + amount + "）");
            else {
                float cap = TrueQuetzalWard.capFor(boss.wardMaxHealthForCap());
                // A 50-point hit against a cap of 20 becomes 20, and the change is reported.
                if (amount > cap) { TrueQuetzalWard.report(boss, "单次超限", amount + " → " + cap); amount = cap; }
            }
        }
        amount = boss.absorbShield(event.getSource(), amount);
        // The ward pool takes the damage, so health is not reduced through the event.
        if (boss.wardActive()) { boss.wardDamagePool(amount); event.setAmount(0F); }
        else event.setAmount(amount);
    }

    private LawEaterShieldEvents() {}
}
