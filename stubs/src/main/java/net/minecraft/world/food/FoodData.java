// Stand-in for Minecraft's FoodData (not the real game): food level, saturation and exhaustion; a fed player slowly heals.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    public int m_38702_() { return foodLevel; } // getFoodLevel

    public void m_38705_(int level) { foodLevel = level; } // setFoodLevel

    public void m_38717_(float level) { saturationLevel = level; } // setSaturation

    public void m_150378_(float level) { exhaustionLevel = level; } // setExhaustion

    /** addExhaustion: capped at 40. */
    public void m_38703_(float amount) { exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0F); }

    /**
     * tick: every 4 exhaustion costs 1 saturation, or 1 food when none is left. A player with 18 or
     * more food who is hurt heals 1 every 80 ticks for 6 exhaustion (with full food and saturation
     * left: every 10 ticks, for what saturation pays).
     */
    public void m_38710_(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) {
                saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            } else {
                foodLevel = Math.max(foodLevel - 1, 0);
            }
        }
        boolean hurt = player.m_21223_() < player.m_21233_() && player.m_21223_() > 0.0F;
        if (hurt && saturationLevel > 0.0F && foodLevel >= 20) {
            if (++tickTimer >= 10) {
                float used = Math.min(saturationLevel, 6.0F);
                player.m_5634_(used / 6.0F);
                m_38703_(used);
                tickTimer = 0;
            }
        } else if (hurt && foodLevel >= 18) {
            if (++tickTimer >= 80) {
                player.m_5634_(1.0F);
                m_38703_(6.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    /** readAdditionalSaveData */
    public void m_38715_(CompoundTag tag) {
        if (tag.m_128425_("foodLevel", 99)) {
            foodLevel = tag.m_128451_("foodLevel");
            tickTimer = tag.m_128451_("foodTickTimer");
            saturationLevel = tag.m_128457_("foodSaturationLevel");
            exhaustionLevel = tag.m_128457_("foodExhaustionLevel");
        }
    }

    /** addAdditionalSaveData */
    public void m_38719_(CompoundTag tag) {
        tag.m_128405_("foodLevel", foodLevel);
        tag.m_128405_("foodTickTimer", tickTimer);
        tag.m_128350_("foodSaturationLevel", saturationLevel);
        tag.m_128350_("foodExhaustionLevel", exhaustionLevel);
    }
}
