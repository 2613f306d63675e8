package com.brisarel;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The trials behind the Curse Ring. Each of the ring's nine curses has a
 * progress counter with a fixed target; failing a trial resets its counter to
 * zero. A completed trial lets the player offer an item to reverse the curse.
 *
 * <p>Progress is stored per curse in the ring stack's NBT under
 * {@code EternityRingTrials} (curse id → progress).
 */
public final class CurseRingTrial {
    private CurseRingTrial() {}

    /** Trial target for each curse. */
    public static int targetOf(CurseRing.Curse curse) {
        // Completion compares saved progress against the current value, so changing a target also
        // changes whether existing progress counts as complete.
        return switch (curse) {
            case LATE_PAYMENT -> 60;
            case BORROWED_TIME -> 25;
            case RESONANCE -> 15;
            case LONE_SHADE -> 1800;
            case DISPLACED -> 25;
            case PICKERS_TOLL -> 800;
            case HOLLOW_HUNGER -> 50;
            case ATAVISM -> 80;
            case CHAINED -> 50;
        };
    }

    /** Translation key for the rule that breaks this trial. */
    public static String failureKey(CurseRing.Curse curse) {
        return "trial.eternity.ring." + curse.id + ".fail";
    }

    /** Translation key for what to do to make this trial advance. */
    public static String progressKey(CurseRing.Curse curse) {
        return "trial.eternity.ring." + curse.id;
    }

    /**
     * The item consumed to reverse this curse once its trial is complete.
     */
    public static ItemStack offeringFor(CurseRing.Curse curse) {
        // Every offering is a single item, and BORROWED_TIME and CHAINED both take VOID_STEEL. A
        // new stack is built on each call.
        return switch (curse) {
            case LATE_PAYMENT -> new ItemStack(ModItems.SPACETIME_STEEL.get(), 1);
            case BORROWED_TIME -> new ItemStack(ModItems.VOID_STEEL.get(), 1);
            case RESONANCE -> new ItemStack(ModItems.IMMORTAL_SPRING.get(), 1);
            case LONE_SHADE -> new ItemStack(ModItems.LUMEN_RING.get(), 1);
            case DISPLACED -> new ItemStack(ModItems.CALM_WIND_PEARL.get(), 1);
            case PICKERS_TOLL -> new ItemStack(ModItems.GATHERING_BELT.get(), 1);
            case HOLLOW_HUNGER -> new ItemStack(ModItems.CHRONO_SAND.get(), 1);
            case ATAVISM -> new ItemStack(ModItems.SPACETIME_ANCHOR.get(), 1);
            case CHAINED -> new ItemStack(ModItems.VOID_STEEL.get(), 1);
        };
    }

    /** The first not-yet-reversed curse whose trial is complete, or null. */
    public static CurseRing.Curse firstReady(ItemStack ring) {
        // Enum order sets priority: when several trials are complete, the earliest declared curse
        // is offered first.
        for (CurseRing.Curse c : CurseRing.Curse.values()) {
            if (!CurseRing.isReversed(ring, c) && isComplete(ring, c)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Consumes the offering for the first completed, not-yet-reversed curse.
     * On success reverses that curse on the ring, consumes the offering from
     * the player's inventory, and returns the reversed curse; returns null
     * (and consumes nothing) if no curse is ready or the offering is not held.
     */
    public static CurseRing.Curse offer(Player player, ItemStack ring) {
        return offer(player, ring, null);
    }

    /**
     * As {@link #offer(Player, ItemStack)}, but restricted to {@code only}
     * ({@code null} = first ready).
     */
    public static CurseRing.Curse offer(Player player, ItemStack ring, CurseRing.Curse only) {
        CurseRing.Curse curse = only != null ? only : firstReady(ring);
        // Re-checked even for an explicit only, so a reversed or unfinished curse yields null and
        // consumes nothing.
        if (curse == null || CurseRing.isReversed(ring, curse) || !isComplete(ring, curse)) {
            return null;
        }
        ItemStack offering = offeringFor(curse);
        // Count every matching stack in the main inventory and the offhand.
        int have = 0;
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (!s.m_41619_() && s.m_150930_(offering.m_41720_())) {
                have += s.m_41613_();
            }
        }
        for (ItemStack s : player.m_150109_().f_35976_) {
            if (!s.m_41619_() && s.m_150930_(offering.m_41720_())) {
                have += s.m_41613_();
            }
        }
        // Only the main inventory and offhand lists above are counted. An offering elsewhere does
        // not satisfy this check.
        if (have < offering.m_41613_()) {
            return null;
        }
        // Remove the offering from the inventory (and the crafting grid).
        player.m_150109_().m_36022_(
                s -> s.m_150930_(offering.m_41720_()), offering.m_41613_(),
                player.f_36095_.m_39730_());
        // The result of reverse is not needed; the curse was confirmed unreversed above.
        CurseRing.reverse(ring, curse);

        // The lift sound rises in pitch with each curse lifted.
        if (player instanceof ServerPlayer sp) {
            // Counted after reversal, so this curse is included: the first lift plays at pitch
            // 1.06, the ninth at 1.54.
            int lifted = CurseRing.reversedCount(ring);
            ModSounds.playTo(sp, ModSounds.CURSE_LIFTED, 0.9F, 1.0F + 0.06F * lifted);
        }

        // The trial for a lifted curse is spent; clear its counter.
        writeTrials(ring).m_128473_(curse.id);
        return curse;
    }

    // ---- Persistence ---------------------------------------------------

    public static final String TAG_TRIALS = "EternityRingTrials";
    public static final int OFFERING_COUNT = 1;

    /**
     * Per-stack latch marking which trial completions have already been
     * announced, stored in the stack's own NBT.
     */
    private static final String TAG_ANNOUNCED = "EternityRingAnnounced";

    private static CompoundTag readTrials(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Returns null rather than creating the compound, so tooltips and progress reads never add
        // tags to a stack.
        return (tag != null && tag.m_128441_(TAG_TRIALS)) ? tag.m_128469_(TAG_TRIALS) : null;
    }

    /**
     * Creates the stack tag and the trial compound if missing. It is used only on paths that
     * write.
     */
    private static CompoundTag writeTrials(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_(TAG_TRIALS)) {
            tag.m_128365_(TAG_TRIALS, new CompoundTag());
        }
        return tag.m_128469_(TAG_TRIALS);
    }

    /** The announced latch; without {@code create}, null if it does not exist yet. */
    private static CompoundTag announcedTag(ItemStack stack, boolean create) {
        // With create false this never modifies the stack, so announced() and clearAnnounced()
        // leave an untagged ring untagged.
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            if (!create) return null;
            tag = new CompoundTag();
            stack.m_41751_(tag);
        }
        if (!tag.m_128441_(TAG_ANNOUNCED)) {
            if (!create) return null;
            tag.m_128365_(TAG_ANNOUNCED, new CompoundTag());
        }
        return tag.m_128469_(TAG_ANNOUNCED);
    }

    /** Whether the {@code curse} trial completion has already been announced for this ring. */
    public static boolean announced(ItemStack stack, CurseRing.Curse curse) {
        CompoundTag latch = announcedTag(stack, false);
        return latch != null && latch.m_128471_(curse.id);
    }

    /** Latches the {@code curse} trial as announced (a no-op if it already was). */
    public static void markAnnounced(ItemStack stack, CurseRing.Curse curse) {
        announcedTag(stack, true).m_128379_(curse.id, true);
    }

    /**
     * Un-latches the {@code curse} trial so its next completion is announced
     * anew. Unlike {@link #resetAll}, this leaves all trial progress intact.
     */
    public static void clearAnnounced(ItemStack stack, CurseRing.Curse curse) {
        CompoundTag latch = announcedTag(stack, false);
        if (latch != null) {
            latch.m_128473_(curse.id);
        }
    }

    /** Progress so far for {@code curse}; 0 if no trial has begun. */
    public static int progress(ItemStack stack, CurseRing.Curse curse) {
        // An empty stack reads as zero progress, and so does a curse id missing from the compound.
        if (stack.m_41619_()) return 0;
        CompoundTag tag = readTrials(stack);
        return tag == null ? 0 : tag.m_128451_(curse.id);
    }

    /** The trial target for {@code curse}. */
    public static int target(ItemStack stack, CurseRing.Curse curse) {
        return targetOf(curse);
    }

    /**
     * Advances {@code curse} trial by {@code amount} toward its target.
     * Returns true only on the exact transition from incomplete to complete
     * (so the caller can alert the player once).
     */
    public static boolean advance(ItemStack stack, CurseRing.Curse curse, int amount) {
        // Zero or negative amounts are ignored; only fail() lowers progress.
        if (stack.m_41619_() || amount <= 0) return false;
        int cur = progress(stack, curse);
        int target = targetOf(curse);
        // Already complete: nothing is written and false is returned, so the alert fires once per
        // completion.
        if (cur >= target) return false;
        // Clamped to the target. BORROWED_TIME at 20 of 25, advanced by 10, stores 25 and returns
        // true.
        int next = Math.min(target, cur + amount);
        CompoundTag tag = writeTrials(stack);
        tag.m_128405_(curse.id, next);
        return next >= target;
    }

    /** Whether {@code curse} trial has been fully completed. */
    public static boolean isComplete(ItemStack stack, CurseRing.Curse curse) {
        return progress(stack, curse) >= targetOf(curse);
    }

    /**
     * Fails the {@code curse} trial: resets its counter to 0 so the bearer
     * must start it over.
     */
    public static void fail(ItemStack stack, CurseRing.Curse curse) {
        if (stack.m_41619_()) return;
        // Writes 0 rather than removing the key, creating the trial compound if needed. progress()
        // reads both the same way.
        CompoundTag tag = writeTrials(stack);
        tag.m_128405_(curse.id, 0);
    }

    /** Clears all trial progress and announced latches on the ring. */
    public static void resetAll(ItemStack stack) {
        if (stack.m_41619_()) return;
        // Leaves the reversed mask untouched: earned blessings stay, and only counters and
        // announcement latches go.
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(TAG_TRIALS)) {
            tag.m_128473_(TAG_TRIALS);
        }
        if (tag != null && tag.m_128441_(TAG_ANNOUNCED)) {
            tag.m_128473_(TAG_ANNOUNCED);
        }
    }

    /**
     * Expanded hover block: one line per still-cursing curse showing its
     * trial progress, how to advance it and what fails it. Appended by the item.
     */
    public static void appendTooltip(ItemStack stack, List<Component> tooltip, boolean expanded) {
        // Collapsed tooltips get no trial block at all.
        if (!expanded) {
            return;
        }
        boolean any = false;
        for (CurseRing.Curse c : CurseRing.Curse.values()) {
            if (CurseRing.isReversed(stack, c)) continue;
            // The section header is added once, and only if some curse is still active.
            if (!any) {
                tooltip.add(Component.m_237115_("tooltip.eternity.curse_ring.trials")
                    .m_130940_(ChatFormatting.DARK_GRAY));
                any = true;
            }
            int cur = progress(stack, c);
            int target = targetOf(c);
            // Shown as e.g. "12/50", yellow once started and dark grey at zero.
            MutableComponent line = Component.m_237113_("  ")
                .m_7220_(Component.m_237115_("curse.eternity.ring." + c.id))
                .m_7220_(Component.m_237113_(" " + cur + "/" + target)
                    .m_130940_(cur > 0 ? ChatFormatting.YELLOW : ChatFormatting.DARK_GRAY));
            tooltip.add(line.m_130940_(ChatFormatting.GRAY));
            if (expanded) {
                tooltip.add(Component.m_237110_("tooltip.eternity.curse_ring.how",
                    Component.m_237115_(progressKey(c))).m_130940_(ChatFormatting.AQUA));
                tooltip.add(Component.m_237110_("tooltip.eternity.curse_ring.avoid",
                    Component.m_237115_(failureKey(c))).m_130940_(ChatFormatting.DARK_RED));
            }
        }
    }
}
