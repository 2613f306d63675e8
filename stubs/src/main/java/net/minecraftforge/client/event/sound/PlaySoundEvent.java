// Stand-in for PlaySoundEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event.sound;

public class PlaySoundEvent extends net.minecraftforge.eventbus.api.Event {
}
