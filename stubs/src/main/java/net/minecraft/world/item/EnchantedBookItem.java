// Stand-in for Minecraft's EnchantedBookItem (not the real game): a book whose enchantments are kept in "StoredEnchantments".
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/**
 * Unlike Minecraft's, this stub adds no tooltip lines for the stored enchantments and has no
 * factory for a book holding one enchantment.
 */
public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    /** getEnchantments: the "StoredEnchantments" list. */
    public static ListTag m_41163_(ItemStack book) {
        CompoundTag tag = book.m_41783_();
        return tag != null ? tag.m_128437_("StoredEnchantments", 10) : new ListTag();
    }

    /** addEnchantment: stores the enchantment, raising the level of one already stored. */
    public static void m_41153_(ItemStack book, EnchantmentInstance instance) {
        ResourceLocation id = EnchantmentHelper.m_182432_(instance.f_44947_);
        CompoundTag tag = book.m_41784_();
        if (!tag.m_128425_("StoredEnchantments", 9)) tag.m_128365_("StoredEnchantments", new ListTag());
        ListTag list = tag.m_128437_("StoredEnchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (id != null && id.toString().equals(entry.m_128461_("id"))) {
                if (entry.m_128451_("lvl") < instance.f_44948_) entry.m_128376_("lvl", (short) instance.f_44948_);
                return;
            }
        }
        list.add(EnchantmentHelper.m_182443_(id, instance.f_44948_));
    }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; } // isFoil

    @Override
    public boolean m_8120_(ItemStack stack) { return false; } // isEnchantable
}
