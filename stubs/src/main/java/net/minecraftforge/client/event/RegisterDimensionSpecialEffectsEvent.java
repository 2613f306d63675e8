// Stand-in for RegisterDimensionSpecialEffectsEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event;

public class RegisterDimensionSpecialEffectsEvent extends net.minecraftforge.eventbus.api.Event {
}
