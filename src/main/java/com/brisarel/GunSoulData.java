package com.brisarel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * The counters an Eternal Gun Soul keeps on its own stack: shots fired and kills made by its
 * wearer's guns (a gun kill is counted twice by TaczCompat). The soul's damage multiplier grows
 * with its kills.
 */
public final class GunSoulData {

    public static final String TAG_SHOTS = "EternityGunSoulShots";
    public static final String TAG_KILLS = "EternityGunSoulKills";

    /** Multiplier gained per counted kill. */
    public static final double PER_KILL = 0.01;
    /** Highest multiplier the soul reaches. */
    public static final double MAX_MULTIPLIER = 2.0;

    private GunSoulData() {}

    public static long shots(ItemStack soul) {
        CompoundTag tag = soul.m_41783_();
        return tag == null ? 0L : tag.m_128454_(TAG_SHOTS);
    }

    public static long kills(ItemStack soul) {
        CompoundTag tag = soul.m_41783_();
        return tag == null ? 0L : tag.m_128454_(TAG_KILLS);
    }

    public static void addShot(ItemStack soul) {
        if (soul == null || soul.m_41619_()) return;
        soul.m_41784_().m_128356_(TAG_SHOTS, shots(soul) + 1L);
    }

    public static void addKill(ItemStack soul) {
        if (soul == null || soul.m_41619_()) return;
        soul.m_41784_().m_128356_(TAG_KILLS, kills(soul) + 1L);
    }

    /** 1.0 for a new soul, +PER_KILL per counted kill, at most MAX_MULTIPLIER. */
    public static double damageMultiplier(ItemStack soul) {
        if (soul == null || soul.m_41619_()) return 1.0;
        return Math.min(MAX_MULTIPLIER, 1.0 + PER_KILL * kills(soul));
    }
}
