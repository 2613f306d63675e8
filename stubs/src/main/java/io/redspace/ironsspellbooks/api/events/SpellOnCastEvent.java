// Stand-in for SpellOnCastEvent (not the real thing): skeleton; members are added as the mod uses them.
package io.redspace.ironsspellbooks.api.events;

public class SpellOnCastEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
}
