// Stand-in for Iron's Spells' AbstractSpell (not the real API): a spell with its id, default settings and level range (the configured maximum when a spell file sets one).
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.config.SpellConfigManager;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractSpell {
    public abstract ResourceLocation getSpellResource();

    public abstract DefaultConfig getDefaultConfig();

    public String getSpellId() { return getSpellResource().toString(); }

    public int getMinLevel() { return 1; }

    public int getMaxLevel() {
        DefaultConfig configured = SpellConfigManager.getInstance().getSpellConfig(getSpellResource());
        return (configured != null ? configured : getDefaultConfig()).maxLevel;
    }

    public boolean isEnabled() {
        DefaultConfig configured = SpellConfigManager.getInstance().getSpellConfig(getSpellResource());
        return (configured != null ? configured : getDefaultConfig()).enabled;
    }
}
