// Stand-in for Minecraft's Item (not the real game): an item kind with its properties and the use/hit/tick/tooltip hooks the host calls, plus Forge's item extensions.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.registries.ForgeRegistries;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class Item implements ItemLike {
    /** BY_BLOCK: the item that places each block (filled by BlockItem). */
    static final Map<ItemLike, Item> BY_BLOCK = new HashMap<>();
    protected static final UUID f_41374_ = UUID.nameUUIDFromBytes("base attack damage".getBytes(StandardCharsets.UTF_8)); // BASE_ATTACK_DAMAGE_UUID
    protected static final UUID f_41375_ = UUID.nameUUIDFromBytes("base attack speed".getBytes(StandardCharsets.UTF_8)); // BASE_ATTACK_SPEED_UUID

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final boolean canRepair;
    private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.canRepair = properties.canRepair;
    }

    /** byBlock: the item of a block, AIR when it has none. */
    public static Item m_41439_(ItemLike block) { return BY_BLOCK.getOrDefault(block, Items.f_41852_); }

    @Override
    public Item m_5456_() { return this; } // asItem

    /** getDescriptionId: "item.<namespace>.<path>" from the registry id. */
    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
            if (id == null) return "item.unregistered";
            descriptionId = "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    /** getDescriptionId(stack) */
    public String m_5671_(ItemStack stack) { return m_5524_(); }

    /** getName(stack): the translated name shown for the stack. */
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }

    public int m_41459_() { return maxStackSize; } // getMaxStackSize

    public int m_41462_() { return maxDamage; } // getMaxDamage

    public boolean m_41465_() { return maxDamage > 0; } // canBeDepleted

    /** getRarity: enchanted stacks rise one step above the item's rarity, up to RARE. */
    public Rarity m_41460_(ItemStack stack) {
        if (!stack.m_41793_()) return rarity;
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> rarity;
        };
    }

    /** use: right click with the item; by default nothing happens. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** useOn: right click on a block; by default nothing happens. */
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    /** hurtEnemy: after a melee hit with the item; true when the item reacts (tools take damage). */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    /** inventoryTick: every tick while the stack is in an entity's inventory. */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    /** appendHoverText: extra tooltip lines. */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** releaseUsing: the user let go before the use duration ran out. */
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int remainingTicks) {
    }

    /** finishUsingItem: the use duration ran out. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) { return stack; }

    public int m_8105_(ItemStack stack) { return 0; } // getUseDuration

    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; } // getUseAnimation

    public boolean m_5812_(ItemStack stack) { return stack.m_41793_(); } // isFoil

    /** isEnchantable: a single, not yet enchanted stack of a damageable item. */
    public boolean m_8120_(ItemStack stack) { return m_41459_() == 1 && m_41465_(); }

    public int m_6473_() { return 0; } // getEnchantmentValue

    public boolean m_142522_(ItemStack stack) { return stack.m_41768_(); } // isBarVisible

    /** getDefaultAttributeModifiers: the modifiers the item gives in the slot. */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }

    // ---- Forge's IForgeItem ----

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) { return m_7167_(slot); }

    public int getMaxDamage(ItemStack stack) { return m_41462_(); }

    public boolean isDamageable(ItemStack stack) { return m_41465_(); }

    /** getDamage: the stack's "Damage" tag. */
    public int getDamage(ItemStack stack) { return stack.m_41782_() ? Math.max(0, stack.m_41783_().m_128451_("Damage")) : 0; }

    public boolean isDamaged(ItemStack stack) { return isDamageable(stack) && getDamage(stack) > 0; }

    public void setDamage(ItemStack stack, int damage) { stack.m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    public boolean isRepairable(ItemStack stack) { return canRepair && isDamageable(stack); }

    public boolean canPerformAction(ItemStack stack, ToolAction action) { return false; }

    /** onLeftClickEntity: true cancels the attack. */
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) { return false; }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        boolean fireResistant;
        Rarity rarity = Rarity.COMMON;
        boolean canRepair = true;

        public Properties m_41487_(int size) { // stacksTo
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            maxStackSize = size;
            return this;
        }

        public Properties m_41499_(int damage) { return maxDamage == 0 ? m_41503_(damage) : this; } // defaultDurability

        public Properties m_41503_(int damage) { // durability
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }

        public Properties m_41497_(Rarity rarity) { this.rarity = rarity; return this; } // rarity

        public Properties m_41486_() { fireResistant = true; return this; } // fireResistant

        public Properties setNoRepair() { canRepair = false; return this; }
    }
}
