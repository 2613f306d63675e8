// Stand-in for LevelEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.level;

public class LevelEvent extends net.minecraftforge.eventbus.api.Event {
}
