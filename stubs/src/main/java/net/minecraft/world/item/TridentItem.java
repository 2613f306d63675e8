// Stand-in for Minecraft's TridentItem (not the real game): a thrown weapon with attack modifiers in the main hand, worn by each hit.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Gives the main hand +8 attack damage and -2.9 attack speed and wears the stack one point per
 * hit; unlike the game's trident, it overrides neither use nor release, so it has no throwing or
 * riptide.
 */
public class TridentItem extends Item {
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public TridentItem(Properties properties) {
        super(properties);
        this.defaultModifiers = ImmutableMultimap.of(
            Attributes.f_22281_, new AttributeModifier(f_41374_, "Tool modifier", 8.0D, AttributeModifier.Operation.ADDITION),
            Attributes.f_22283_, new AttributeModifier(f_41375_, "Tool modifier", -2.9D, AttributeModifier.Operation.ADDITION));
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(1, attacker, e -> e.m_21190_(InteractionHand.MAIN_HAND));
        return true;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? defaultModifiers : super.m_7167_(slot);
    }

    @Override
    public int m_8105_(ItemStack stack) { return 72000; } // getUseDuration

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.SPEAR; } // getUseAnimation

    @Override
    public int m_6473_() { return 1; } // getEnchantmentValue
}
