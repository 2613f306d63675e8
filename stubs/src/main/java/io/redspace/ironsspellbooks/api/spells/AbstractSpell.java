// Stand-in for Iron's Spells' AbstractSpell (not the real API): a spell with its id, default settings and level range (the configured maximum when a spell file sets one).
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.config.SpellConfigManager;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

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

    /** onCast: the spell's effect, once the cast is paid for; a spell overrides it (the base does nothing). */
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
    }
}
