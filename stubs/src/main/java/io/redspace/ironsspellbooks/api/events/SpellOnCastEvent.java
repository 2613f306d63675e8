// Stand-in for Iron's Spells' SpellOnCastEvent (not the real API): a player casts a spell at a level for a mana cost, which listeners may change; cancel to stop the cast.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class SpellOnCastEvent extends PlayerEvent {
    private final String spellId;
    private final int spellLevel;
    private int manaCost;

    public SpellOnCastEvent(Player player, String spellId, int spellLevel, int manaCost) {
        super(player);
        this.spellId = spellId;
        this.spellLevel = spellLevel;
        this.manaCost = manaCost;
    }

    public String getSpellId() { return spellId; }

    public int getSpellLevel() { return spellLevel; }

    public int getManaCost() { return manaCost; }

    public void setManaCost(int manaCost) { this.manaCost = manaCost; }
}
