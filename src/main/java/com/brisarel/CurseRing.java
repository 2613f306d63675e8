package com.brisarel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/**
 * The Curse Ring's state and tooltip copy.
 *
 * <p>Every curse on the ring starts active. Each one can be <em>reversed</em>
 * into a blessing. Reversal is a per-curse bitmask persisted on the stack.
 */
public final class CurseRing {
    /**
     * Static-only holder; all ring state lives in the stack's NBT.
     */
    private CurseRing() {}

    /**
     * NBT bitmask of the curses currently <em>reversed</em> (turned into
     * blessings). Zero means every curse is still active.
     */
    public static final String TAG_REVERSED = "EternityRingReversed";

    /**
     * The nine curses. A reversed curse is shown as its blessing.
     */
    public enum Curse {
        LATE_PAYMENT("late_payment", ChatFormatting.GOLD),
        BORROWED_TIME("borrowed_time", ChatFormatting.DARK_AQUA),
        RESONANCE("resonance", ChatFormatting.LIGHT_PURPLE),
        LONE_SHADE("lone_shade", ChatFormatting.DARK_GRAY),
        DISPLACED("displaced", ChatFormatting.GRAY),
        PICKERS_TOLL("pickers_toll", ChatFormatting.RED),
        HOLLOW_HUNGER("hollow_hunger", ChatFormatting.DARK_RED),
        ATAVISM("atavism", ChatFormatting.BLUE),
        CHAINED("chained", ChatFormatting.DARK_PURPLE);

        public final String id;
        public final ChatFormatting color;

        Curse(String id, ChatFormatting color) {
            this.id = id;
            this.color = color;
        }

        /** Stable bit for {@link #TAG_REVERSED}. */
        public int bit() {
            // The bit follows declaration order, so reordering or inserting constants remaps
            // reversals already saved on stacks. New curses belong at the end, and an int holds at
            // most 32 of them. Example: LATE_PAYMENT is 1, RESONANCE is 4, CHAINED is 256.
            return 1 << this.ordinal();
        }

        public String translationKey() {
            return "curse.eternity.ring." + this.id;
        }
        public String blessingKey() {
            return "blessing.eternity.ring." + this.id;
        }
    }

    // ---- Reversal state ------------------------------------------------

    /** Raw reversed bitmask; zero for a stack without the tag. */
    public static int reversedMask(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag, or a tag without the key, reads as nothing reversed. This read
        // never creates a tag.
        return tag == null ? 0 : tag.m_128451_(TAG_REVERSED);
    }

    public static boolean isReversed(ItemStack stack, Curse curse) {
        return (reversedMask(stack) & curse.bit()) != 0;
    }

    /** True while this curse is still cursing its bearer (not yet reversed). */
    public static boolean isCursing(ItemStack stack, Curse curse) {
        return !isReversed(stack, curse);
    }

    /**
     * Marks a curse as reversed (became a blessing). Returns true only if it
     * was not reversed before, so callers can emit effects exactly once.
     */
    public static boolean reverse(ItemStack stack, Curse curse) {
        if (isReversed(stack, curse)) {
            return false;
        }
        // ORs this curse's bit into the current mask, creating the tag if needed. With
        // LATE_PAYMENT and RESONANCE reversed the stored value is 1 | 4 = 5.
        stack.m_41784_().m_128405_(TAG_REVERSED, reversedMask(stack) | curse.bit());
        return true;
    }

    /**
     * Restores a curse to active (removes it from the reversed mask).
     * Returns true only if the curse was actually reversed.
     */
    public static boolean restore(ItemStack stack, Curse curse) {
        if (!isReversed(stack, curse)) {
            return false;
        }
        // Clears only this curse's bit: mask 5 without RESONANCE (4) leaves 1.
        stack.m_41784_().m_128405_(TAG_REVERSED, reversedMask(stack) & ~curse.bit());
        return true;
    }

    public static int reversedCount(ItemStack stack) {
        return Integer.bitCount(reversedMask(stack));
    }

    public static boolean isComplete(ItemStack stack) {
        // Complete when as many bits are set as there are curses. With nine curses that is a mask
        // of 511.
        return reversedCount(stack) == Curse.values().length;
    }

    // ---- Player-facing copy -------------------------------------------

    /**
     * Inspect-panel lines: a progress header, then one line per curse — active
     * ones in their own colour, reversed ones flipped to gold blessings.
     */
    public static List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        int reversed = reversedCount(stack);
        // Header arguments are the reversed count and the total, e.g. 3 and 9. It turns gold only
        // when every curse is reversed.
        MutableComponent header = Component.m_237110_("tooltip.eternity.curse_ring.progress",
                reversed, Curse.values().length)
                .m_130940_(isComplete(stack) ? ChatFormatting.GOLD : ChatFormatting.DARK_PURPLE);
        lines.add(header);

        for (Curse curse : Curse.values()) {
            boolean done = isReversed(stack, curse);
            // Reversed curses show a filled star and their blessing name; active ones show an
            // empty star and the curse name. The description key adds ".desc" to whichever key is
            // shown.
            MutableComponent name = Component
                    .m_237113_(done ? "  ✦ " : "  ✧ ")
                    .m_7220_(Component.m_237115_(done ? curse.blessingKey() : curse.translationKey()));
            // Description after a muted em-dash separator.
            String descKey = (done ? curse.blessingKey() : curse.translationKey()) + ".desc";
            name.m_7220_(Component.m_237113_(" —— ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237115_(descKey).m_130940_(ChatFormatting.GRAY));
            // The colour is set last on the parent. The separator and description keep their own
            // grey styles, so only the marker and name take gold or the curse colour.
            lines.add(name.m_130940_(done ? ChatFormatting.GOLD : curse.color));
        }
        return lines;
    }

    /** One closing hint line. */
    public static Component warning(ItemStack stack) {
        return Component.m_237115_("tooltip.eternity.curse_ring.hint")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC);
    }
}
