/*
 * Defines a one-per-stack sword whose main-hand attack bonus can be set per stack through an
 * AttackDamage NBT float, with 24 as the fallback. attackDamageOf reads that value and bounds it.
 * getAttributeModifiers puts the value into the modifiers that SwordItem returns, but only when it
 * differs from the default. The item reports no damage and refuses the sword-sweep action. It also
 * appends six translated lore lines to its tooltip.
 */
package cn.ixvemex.generated.forge1201forge10341;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public final class TeripokaItem extends SwordItem {
    /**
     * Tier used by the constructor. Its first int method returns 0, the repair ingredient is
     * Ingredient.f_43901_, and every other value is taken from NETHERITE.
     */
    private static final Tier ETERNAL_TIER = new Tier() {
        @Override public int m_6609_() { return 0; }
        @Override public float m_6624_() { return Tiers.NETHERITE.m_6624_(); }
        @Override public float m_6631_() { return Tiers.NETHERITE.m_6631_(); }
        @Override public int m_6604_() { return Tiers.NETHERITE.m_6604_(); }
        @Override public int m_6601_() { return Tiers.NETHERITE.m_6601_(); }
        @Override public Ingredient m_6282_() { return Ingredient.f_43901_; }
    };

    /**
     * Matches the 24 passed to SwordItem, so a stack without the tag keeps the inherited modifiers
     * exactly.
     */
    public static final float DEFAULT_ATTACK_DAMAGE = 24.0F;
    public static final String TAG_ATTACK_DAMAGE = "AttackDamage";

    public TeripokaItem() {
        // Base attack 24 and speed -2.8 go to SwordItem. The properties cap the stack at one,
        // forbid repair, call m_41486_ and set EPIC rarity.
        super(ETERNAL_TIER, 24, -2.8F, new Item.Properties()
                .m_41487_(1)
                .setNoRepair()
                .m_41486_()
                .m_41497_(Rarity.EPIC));
    }

    /**
     * Reads the per-stack bonus. A missing tag or key, NaN, infinity or a negative value yields
     * 24, and large values are capped, so 5000 gives 1000 while -3 gives 24.
     */
    public static float attackDamageOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG_ATTACK_DAMAGE)) {
            return DEFAULT_ATTACK_DAMAGE;
        }
        float stored = tag.m_128457_(TAG_ATTACK_DAMAGE);
        return Float.isFinite(stored) && stored >= 0.0F ? Math.min(stored, 1000.0F) : DEFAULT_ATTACK_DAMAGE;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = super.getAttributeModifiers(slot, stack);
        // Every slot other than the main hand gets the inherited modifiers untouched.
        if (slot != EquipmentSlot.MAINHAND) return modifiers;
        float configured = attackDamageOf(stack);
        // Values within 0.0001 of 24 skip the rebuild and return the inherited map as is.
        if (Math.abs(configured - DEFAULT_ATTACK_DAMAGE) < 0.0001F) return modifiers;

        // SwordItem adds the tier's damage. Preserve that base while allowing
        // operators to write a smaller or larger AttackDamage in NBT.
        float customIncrement = configured + ETERNAL_TIER.m_6631_();
        // Entries are copied into a fresh multimap, so the map from super is left unchanged. Every
        // entry keyed by Attributes.f_22281_ becomes one ADDITION modifier with the f_41374_ id,
        // and all other entries pass through.
        ArrayListMultimap<Attribute, AttributeModifier> scaled = ArrayListMultimap.create();
        for (Map.Entry<Attribute, AttributeModifier> entry : modifiers.entries()) {
            if (entry.getKey() == Attributes.f_22281_) {
                scaled.put(entry.getKey(), new AttributeModifier(f_41374_, "Weapon modifier", customIncrement,
                        AttributeModifier.Operation.ADDITION));
            } else {
                scaled.put(entry.getKey(), entry.getValue());
            }
        }
        return scaled;
    }

    /**
     * Hands a new TeripokaClientItem to the supplied consumer.
     */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new TeripokaClientItem());
    }

    // Indestructible: never reports damage and drops any stored Damage tag.
    @Override public boolean isDamageable(ItemStack stack) { return false; }
    @Override public boolean m_142522_(ItemStack stack) { return false; }
    @Override public int getDamage(ItemStack stack) { return 0; }
    @Override public boolean isDamaged(ItemStack stack) { return false; }
    /**
     * The requested amount is never stored; only the existing Damage key is touched.
     */
    @Override public void setDamage(ItemStack stack, int amount) { if (stack.m_41782_()) stack.m_41783_().m_128473_("Damage"); }
    /**
     * True only for a lone stack whose m_41793_ is false.
     */
    @Override public boolean m_8120_(ItemStack stack) { return stack.m_41613_() == 1 && !stack.m_41793_(); }
    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction action) {
        // Sweeping is withheld even where SwordItem would allow it; every other action defers to
        // super.
        return action != ToolActions.SWORD_SWEEP && super.canPerformAction(stack, action);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The inherited lines come first, then six translation keys, each with its own colour.
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("tooltip.teripoka.lore").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237115_("tooltip.teripoka.rift")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.teripoka.eternal").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.teripoka.reap").m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.teripoka.execute").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.teripoka.direct").m_130940_(ChatFormatting.GRAY));
    }
}
