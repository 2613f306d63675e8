// Stand-in for Minecraft's DiggerItem (not the real game): a tiered tool with attack modifiers in the main hand, worn by each hit.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.ToolAction;

import java.util.Set;

public class DiggerItem extends TieredItem {
    private final float attackDamageBaseline;
    private final Set<ToolAction> actions;
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    /** The stand-in keeps the tool's actions instead of the block tag it mines. */
    protected DiggerItem(float attackDamage, float attackSpeed, Tier tier, Set<ToolAction> actions, Properties properties) {
        super(tier, properties);
        this.attackDamageBaseline = attackDamage + tier.m_6631_();
        this.actions = actions;
        this.defaultModifiers = ImmutableMultimap.of(
            Attributes.f_22281_, new AttributeModifier(f_41374_, "Tool modifier", attackDamageBaseline, AttributeModifier.Operation.ADDITION),
            Attributes.f_22283_, new AttributeModifier(f_41375_, "Tool modifier", attackSpeed, AttributeModifier.Operation.ADDITION));
    }

    public float m_43299_() { return attackDamageBaseline; } // getAttackDamage

    /** hurtEnemy: two points of wear per hit. */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(2, attacker, e -> e.m_21190_(InteractionHand.MAIN_HAND));
        return true;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? defaultModifiers : super.m_7167_(slot);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction action) { return actions.contains(action); }
}
