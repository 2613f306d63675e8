// Stand-in for Forge's ItemTossEvent (not the real Forge): posted when a player drops an item entity; cancel to take the item back.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ItemTossEvent extends EntityEvent {
    private final ItemEntity entityItem;
    private final Player player;

    public ItemTossEvent(ItemEntity entityItem, Player player) {
        super(entityItem);
        this.entityItem = entityItem;
        this.player = player;
    }

    @Override
    public ItemEntity getEntity() { return entityItem; }

    /** The player who tossed the item. */
    public Player getPlayer() { return player; }
}
