// Stand-in for Minecraft's ShovelItem (not the real game): a digger tool doing the shovel's actions.
package net.minecraft.world.item;

import net.minecraftforge.common.ToolActions;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, float attackDamage, float attackSpeed, Properties properties) {
        super(attackDamage, attackSpeed, tier, ToolActions.DEFAULT_SHOVEL_ACTIONS, properties);
    }
}
