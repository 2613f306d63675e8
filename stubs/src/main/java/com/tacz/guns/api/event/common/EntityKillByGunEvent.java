// Stand-in for EntityKillByGunEvent (not the real thing): skeleton; members are added as the mod uses them.
package com.tacz.guns.api.event.common;

public class EntityKillByGunEvent extends net.minecraftforge.eventbus.api.Event {
}
