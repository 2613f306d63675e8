// Stand-in for RegisterShadersEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event;

public class RegisterShadersEvent extends net.minecraftforge.eventbus.api.Event {
}
