/*
 * Logs damage dealt by a player whose m_21205_ stack is teripoka, at the attack event and at both
 * ends of the hurt event. The two hurt handlers run at HIGHEST and LOWEST priority, so comparing
 * their amounts shows what other listeners changed in between. All three handlers share the logged
 * counter, and report also prints a few short stack traces. Every handler swallows any Throwable,
 * so logging cannot interrupt damage handling.
 */
package cn.ixvemex.generated.forge1201forge10341;

import com.mojang.logging.LogUtils;

import java.util.Locale;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TeripokaDiagnostics {
  /**
   * Shared by all three handlers; each logs only while it is 60 or less, so at most 61 lines are
   * written in total before logging stops.
   */
  private static int logged;
  /**
   * Limits stack traces to the first four report calls that pass the filters.
   */
  private static int stackLogged;

  private TeripokaDiagnostics() {}

  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void attack(LivingAttackEvent event) {
    try {
    // Only sources whose m_7639_ is a Player count; other damage returns before the counter is
    // touched.
    if (!(event.getSource().m_7639_() instanceof Player player)) return;
    if (!player.m_21205_().m_150930_(GeneratedMod.TERIPOKA.get())) return;
    if (logged > 60) return;
    logged++;
    // The player's attack attribute is logged beside the event amount so the two can be compared.
    double attack = player.m_21133_(Attributes.f_22281_);
    LogUtils.getLogger().info("[镰刀诊断] 进 attack｜伤害={} 攻击力={} 目标={} 血={}/{}",
        String.format(Locale.ROOT, "%.2f", event.getAmount()),
        String.format(Locale.ROOT, "%.2f", attack),
        event.getEntity().getClass().getSimpleName(),
        String.format(Locale.ROOT, "%.2f", event.getEntity().m_21223_()),
        String.format(Locale.ROOT, "%.2f", event.getEntity().m_21233_()));
    } catch (Throwable ignored) {}
  }

  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void before(LivingHurtEvent event) {
    report("进 hurt", event);
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void after(LivingHurtEvent event) {
    report("出 hurt", event);
  }

  /**
   * Shared body of before and after; stage labels which end of the hurt event produced the line.
   */
  private static void report(String stage, LivingHurtEvent event) {
    try {
    if (!(event.getSource().m_7639_() instanceof Player player)) return;
    if (!player.m_21205_().m_150930_(GeneratedMod.TERIPOKA.get())) return;
    if (logged > 60) return;
    logged++;
    double attack = player.m_21133_(Attributes.f_22281_);
    DamageSource source = event.getSource();
    // A null direct or causing entity prints as "null" instead of failing on getClass.
    LogUtils.getLogger().info("[镰刀诊断] {}｜伤害={} 攻击力={} 类型={} 直接来源={} 真实攻击者={} 目标={} 血={}/{}",
        stage,
        String.format(Locale.ROOT, "%.2f", event.getAmount()),
        String.format(Locale.ROOT, "%.2f", attack),
        source.m_19385_(),
        source.m_7640_() == null ? "null" : source.m_7640_().getClass().getSimpleName(),
        source.m_7639_() == null ? "null" : source.m_7639_().getClass().getSimpleName(),
        event.getEntity().getClass().getSimpleName(),
        String.format(Locale.ROOT, "%.2f", event.getEntity().m_21223_()),
        String.format(Locale.ROOT, "%.2f", event.getEntity().m_21233_()));
    if (stackLogged < 4) {
      stackLogged++;
      // Log the caller chain, skipping this method and its caller.
      StackTraceElement[] trace = new Throwable().getStackTrace();
      StringBuilder sb = new StringBuilder();
      // Takes frames 2 through 25 at most, so up to 24 caller entries joined by " <- ".
      for (int i = 2; i < Math.min(trace.length, 26); i++) {
        if (sb.length() > 0) sb.append(" <- ");
        sb.append(trace[i].getClassName()).append('.').append(trace[i].getMethodName()).append(':').append(trace[i].getLineNumber());
      }
      LogUtils.getLogger().info("[镰刀诊断] 栈 {}｜{}", stage, sb);
    }
    } catch (Throwable ignored) {}
  }
}
