/*
 * Declares the deferred registers for one item and one sound event under the namespace "eternity",
 * and register(bus) attaches both to an event bus.
 */
package cn.ixvemex.generated.forge1201forge10341;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GeneratedMod {
  public static final String MOD_ID = "eternity";
  public static final String ITEM_NS = "eternity";
  public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "eternity");
  public static final RegistryObject<Item> TERIPOKA = ITEMS.register("teripoka", TeripokaItem::new);
  public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "eternity");
  public static final RegistryObject<SoundEvent> SPACE_TEAR = SOUNDS.register("space_tear", () -> SoundEvent.m_262824_(new ResourceLocation("eternity", "space_tear")));

  /**
   * Until both registers are attached to the bus, TERIPOKA.get() and SPACE_TEAR.get() have nothing
   * to return, yet TeripokaAfterimage, TeripokaAnimation and TeripokaDiagnostics all call
   * TERIPOKA.get().
   */
  public static void register(IEventBus bus) {
    ITEMS.register(bus);
    SOUNDS.register(bus);
  }
}
