// Stand-in for Iron's Spells' DefaultConfig (not the real API): a spell's default settings (school, enabled, levels, rarity, cooldown, crafting).
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import net.minecraft.resources.ResourceLocation;

public class DefaultConfig {
    public ResourceLocation schoolResource;
    public boolean enabled = true;
    public int maxLevel = 10;
    public SpellRarity minRarity = SpellRarity.COMMON;
    public double cooldownInSeconds;
    public boolean allowCrafting = true;

    public DefaultConfig setSchoolResource(ResourceLocation school) { schoolResource = school; return this; }

    public DefaultConfig setMaxLevel(int maxLevel) { this.maxLevel = maxLevel; return this; }

    public DefaultConfig setMinRarity(SpellRarity rarity) { minRarity = rarity; return this; }

    public DefaultConfig setCooldownSeconds(double seconds) { cooldownInSeconds = seconds; return this; }

    public DefaultConfig setAllowCrafting(boolean allow) { allowCrafting = allow; return this; }

    public DefaultConfig setDeprecated(boolean deprecated) { enabled = !deprecated; return this; }

    public DefaultConfig build() { return this; }
}
