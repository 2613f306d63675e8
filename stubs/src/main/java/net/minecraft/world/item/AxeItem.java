// Stand-in for Minecraft's AxeItem (not the real game): a digger tool doing the axe's actions.
package net.minecraft.world.item;

import net.minecraftforge.common.ToolActions;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, float attackDamage, float attackSpeed, Properties properties) {
        super(attackDamage, attackSpeed, tier, ToolActions.DEFAULT_AXE_ACTIONS, properties);
    }
}
