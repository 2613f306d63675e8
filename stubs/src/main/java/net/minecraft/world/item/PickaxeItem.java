// Stand-in for Minecraft's PickaxeItem (not the real game): a digger tool doing the pickaxe's actions.
package net.minecraft.world.item;

import net.minecraftforge.common.ToolActions;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(attackDamage, attackSpeed, tier, ToolActions.DEFAULT_PICKAXE_ACTIONS, properties);
    }
}
