package com.brisarel;

import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Gun-mod bridge. This class references no gun mod API: while no gun mod is loaded nothing is a
 * gun; TaczCompat installs TACZ's item test when TACZ is present.
 */
public final class GunCompat {

    /** The installed test; null until a gun mod installs one. */
    private static volatile Predicate<Item> gunItemTest;

    private GunCompat() {}

    /** Installs the gun mod's item test; the last one installed wins. */
    public static void installGunItemTest(Predicate<Item> test) {
        gunItemTest = test;
    }

    /** True once a gun mod has installed its item test. */
    public static boolean isGunModLoaded() {
        return gunItemTest != null;
    }

    public static boolean isGunItem(Item item) {
        Predicate<Item> test = gunItemTest;
        return item != null && test != null && test.test(item);
    }

    public static boolean isGun(ItemStack stack) {
        return stack != null && !stack.m_41619_() && isGunItem(stack.m_41720_());
    }
}
