/*
 * Owns the per-entity, per-hand sweep histories that the afterimage renderer records into and
 * samples from. history returns a lazily created TeripokaSweep for an entity, hand and
 * perspective. The client tick handler prunes entities and hands that no longer qualify. Both call
 * checkLevel first, so every history is dropped when the client level object changes.
 */
package cn.ixvemex.generated.forge1201forge10341;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "eternity")
public final class TeripokaAnimation {
  /**
   * Weak keys let an entity's state go once nothing else refers to the entity; tick also removes
   * entries explicitly.
   */
  private static final Map<LivingEntity, State> STATES =
      new WeakHashMap<LivingEntity, State>();
  private static ClientLevel level;

  /**
   * Separate first-person and third-person sweeps keep the hand render and the player layer from
   * mixing their recorded frames.
   */
  private static final class State {
    final EnumMap<InteractionHand, TeripokaSweep> first =
        new EnumMap<InteractionHand, TeripokaSweep>(InteractionHand.class);
    final EnumMap<InteractionHand, TeripokaSweep> third =
        new EnumMap<InteractionHand, TeripokaSweep>(InteractionHand.class);
  }

  private TeripokaAnimation() {}

  /**
   * Continuous clock from the entity's f_19797_ counter plus the partial tick: 120 and 0.25 give
   * 120.25.
   */
  static double time(LivingEntity entity, float partial) {
    return (double) entity.f_19797_ + partial;
  }

  // Drops all histories when the client level changes.
  private static void checkLevel() {
    ClientLevel current = Minecraft.m_91087_().f_91073_;
    if (current != level) {
      STATES.clear();
      level = current;
    }
  }

  static TeripokaSweep history(LivingEntity entity, InteractionHand hand, boolean first) {
    checkLevel();
    // Created on first request, so asking for any entity's history adds it to STATES until tick
    // prunes it.
    State state = STATES.computeIfAbsent(entity, ignored -> new State());
    EnumMap<InteractionHand, TeripokaSweep> map = first ? state.first : state.third;
    return map.computeIfAbsent(hand, ignored -> new TeripokaSweep());
  }

  @SubscribeEvent
  public static void tick(TickEvent.ClientTickEvent event) {
    // Runs once per client tick, in the END phase only.
    if (event.phase != TickEvent.Phase.END) return;
    checkLevel();
    if (level == null || Minecraft.m_91087_().m_91104_()) return;
    // Removes entries whose entity fails m_213877_ or belongs to a level other than the tracked
    // one.
    STATES.keySet().removeIf(entity ->
        entity.m_213877_() || entity.m_9236_() != level);
    STATES.forEach((entity, state) -> {
      for (InteractionHand hand : InteractionHand.values()) {
        // Hands not holding teripoka lose both sweeps, so picking the item up again starts a fresh
        // history instead of trailing from an old position.
        if (entity.m_21120_(hand).m_150930_(GeneratedMod.TERIPOKA.get()))
          continue;
        state.first.remove(hand);
        state.third.remove(hand);
      }
    });
  }

}
