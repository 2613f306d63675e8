// Stand-in for Minecraft's HoeItem (not the real game): a digger tool doing the hoe's actions.
package net.minecraft.world.item;

import net.minecraftforge.common.ToolActions;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(attackDamage, attackSpeed, tier, ToolActions.DEFAULT_HOE_ACTIONS, properties);
    }
}
