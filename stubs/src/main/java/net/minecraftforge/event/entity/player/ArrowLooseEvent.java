// Stand-in for Forge's ArrowLooseEvent (not the real Forge): posted when a player releases a drawn bow or crossbow; cancel to not shoot.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ArrowLooseEvent extends PlayerEvent {
    private final ItemStack bow;
    private final int charge;

    public ArrowLooseEvent(Player player, ItemStack bow, Level level, int charge, boolean hasAmmo) {
        super(player);
        this.bow = bow;
        this.charge = charge;
    }

    public ItemStack getBow() { return bow; }

    /** Ticks the bow was drawn. */
    public int getCharge() { return charge; }
}
