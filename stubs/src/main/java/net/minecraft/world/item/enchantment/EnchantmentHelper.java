// Stand-in for Minecraft's EnchantmentHelper (not the real game): reads and writes the enchantment list in a stack's tag.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnchantmentHelper {
    /** storeEnchantment: the tag that records one enchantment in a list. */
    public static CompoundTag m_182443_(ResourceLocation id, int level) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", id.toString());
        tag.m_128376_("lvl", (short) level);
        return tag;
    }

    public static ResourceLocation m_182432_(Enchantment enchantment) { // getEnchantmentId
        return ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
    }

    /** getItemEnchantmentLevel: 0 when absent. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack == null || stack.m_41619_() || enchantment == null) return 0;
        ResourceLocation id = m_182432_(enchantment);
        for (Tag t : stack.m_41785_()) {
            CompoundTag entry = (CompoundTag) t;
            if (id != null && id.toString().equals(entry.m_128461_("id"))) return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
        }
        return 0;
    }

    /** getEnchantments: those of an item, or the stored ones of an enchanted book. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        ListTag list = stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(stack) : stack.m_41785_();
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (Tag t : list) {
            CompoundTag entry = (CompoundTag) t;
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(entry.m_128461_("id")));
            if (enchantment != null) map.put(enchantment, entry.m_128451_("lvl"));
        }
        return map;
    }

    /** setEnchantments: replaces the list (the stored list on an enchanted book). */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((enchantment, level) -> {
            if (enchantment != null && level > 0) list.add(m_182443_(m_182432_(enchantment), level));
        });
        boolean book = stack.m_150930_(Items.f_42690_);
        String key = book ? "StoredEnchantments" : "Enchantments";
        if (list.isEmpty()) stack.m_41749_(key);
        else stack.m_41784_().m_128365_(key, list);
    }
}
