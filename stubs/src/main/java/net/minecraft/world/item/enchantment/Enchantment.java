// Stand-in for Minecraft's Enchantment (not the real game): rarity, category, slots, levels and the rules an enchantment overrides.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Enchantment {
    public enum Rarity {
        COMMON(10), UNCOMMON(5), RARE(2), VERY_RARE(1);

        private final int weight;

        Rarity(int weight) { this.weight = weight; }

        public int m_44716_() { return weight; } // getWeight
    }

    private final Rarity rarity;
    public final EnchantmentCategory f_44672_; // category
    private final EquipmentSlot[] slots;
    private String descriptionId;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
    }

    public Rarity m_44699_() { return rarity; } // getRarity

    public EquipmentSlot[] slots() { return slots; }

    public int m_44702_() { return 1; } // getMinLevel

    public int m_6586_() { return 1; } // getMaxLevel

    public int m_6183_(int level) { return 1 + level * 10; } // getMinCost

    public int m_6175_(int level) { return m_6183_(level) + 5; } // getMaxCost

    public boolean m_6589_() { return false; } // isCurse

    public boolean m_6591_() { return false; } // isTreasureOnly

    public boolean m_6592_() { return true; } // isTradeable

    public boolean m_6594_() { return true; } // isDiscoverable

    /** canEnchant: the category decides. */
    public boolean m_6081_(ItemStack stack) { return f_44672_.m_7454_(stack.m_41720_()); }

    public boolean canApplyAtEnchantingTable(ItemStack stack) { return m_6081_(stack); }

    public boolean isAllowedOnBooks() { return true; }

    /** getDescriptionId: "enchantment.namespace.path" from the registry id. */
    public String m_44704_() {
        if (descriptionId == null) {
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
            descriptionId = id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }

    /** getFullname: the name, red for a curse, with the level unless the enchantment has one level only. */
    public Component m_44700_(int level) {
        MutableComponent name = Component.m_237115_(m_44704_());
        name.m_130940_(m_6589_() ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || m_6586_() != 1) name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
        return name;
    }
}
