package com.brisarel;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/**
 * 星典 Star Codex, the spellbook registered when Iron's Spells is present. Held or worn, it lets
 * part of each spell's mana cost be paid in health (SpellbookCompat).
 */
public class StarCodexItem extends DescribedCurioItem {

    /** The spell power bonus the codex names, in percent. */
    public static final int POWER_PERCENT = 20;

    public StarCodexItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(), "item.eternity.spellbook.desc");
    }

    public static int powerPercent() {
        return POWER_PERCENT;
    }
}
