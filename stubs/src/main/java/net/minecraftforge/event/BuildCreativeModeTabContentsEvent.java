// Stand-in for BuildCreativeModeTabContentsEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event;

public class BuildCreativeModeTabContentsEvent extends net.minecraftforge.eventbus.api.Event {
}
