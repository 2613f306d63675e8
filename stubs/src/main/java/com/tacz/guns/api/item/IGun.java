// Stand-in for the TACZ API's IGun (not the real API): marks a gun item; the stand-in keeps the gun id in the stack's "GunId" tag.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    /** The gun's id, read from the stack's "GunId" tag (null when absent). */
    default ResourceLocation getGunId(ItemStack gun) {
        return gun.m_41782_() && gun.m_41783_().m_128425_("GunId", 8) ? ResourceLocation.m_135820_(gun.m_41783_().m_128461_("GunId")) : null;
    }

    default void setGunId(ItemStack gun, ResourceLocation gunId) { gun.m_41784_().m_128359_("GunId", gunId.toString()); }
}
