// Stand-in for Minecraft's PotionUtils (not the real game): the potion of a stack, kept as its id in the "Potion" tag.
package net.minecraft.world.item.alchemy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class PotionUtils {
    /** getPotion: the registered potion named in "Potion"; EMPTY when none. */
    public static Potion m_43579_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_("Potion", 8)) return Potions.f_43598_;
        Potion potion = ForgeRegistries.POTIONS.getValue(ResourceLocation.m_135820_(tag.m_128461_("Potion")));
        return potion == null ? Potions.f_43598_ : potion;
    }

    /** setPotion: writes the potion's id into "Potion" (EMPTY removes it) and returns the stack. */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        ResourceLocation id = ForgeRegistries.POTIONS.getKey(potion);
        if (potion == Potions.f_43598_ || id == null) stack.m_41749_("Potion");
        else stack.m_41784_().m_128359_("Potion", id.toString());
        return stack;
    }
}
