package com.brisarel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;

/**
 * Rolled equipment affixes.
 *
 * <p>Affixes live in NBT on the {@code EternityEquipAffixes} list of every eligible
 * equipment stack.
 */
public final class EquipAffixes {
    /** The NBT list key. */
    public static final String TAG = "EternityEquipAffixes";

    /** One rolled affix: which effect, and which tier of it. */
    public record Entry(EquipAffix affix, int tier) {
    }

    private EquipAffixes() {
    }

    /** Every affix rolled on a stack, in the order it was rolled. Never null. */
    public static List<Entry> read(ItemStack stack) {
        List<Entry> out = new ArrayList<>();
        if (stack == null || stack.m_41619_() || !stack.m_41782_()) {
            return out;
        }
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG)) {
            return out;
        }
        // Type 10 reads the list as compound entries; a list stored with another element type
        // comes back empty.
        ListTag list = tag.m_128437_(TAG, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            EquipAffix affix = EquipAffix.byId(entry.m_128461_("id"));
            int tier = entry.m_128451_("tier");
            // Skip unknown ids and out-of-range tiers; the remaining affixes stay valid.
            if (affix != null && tier >= 1 && tier <= 3) {
                out.add(new Entry(affix, tier));
            }
        }
        return out;
    }

    /** Replaces the stack's affix list. An empty list removes it. */
    public static void write(ItemStack stack, List<Entry> entries) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        // Only the key goes. The tag itself stays even if it is now empty, and a stack with no tag
        // gets none created.
        if (entries.isEmpty()) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                tag.m_128473_(TAG);
            }
            return;
        }
        ListTag list = new ListTag();
        for (Entry entry : entries) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("id", entry.affix().id);
            tag.m_128405_("tier", entry.tier());
            list.add(tag);
        }
        // The whole list is replaced, so entries keep the order given here and read returns them
        // in that order.
        stack.m_41784_().m_128365_(TAG, list);
    }

    /**
     * The highest tier of {@code affix} on the player's inventory, armor and offhand
     * stacks, or 0.
     */
    public static int bestTier(Player player, EquipAffix affix) {
        int best = 0;
        for (ItemStack stack : worn(player)) {
            for (Entry entry : read(stack)) {
                if (entry.affix() == affix) {
                    best = Math.max(best, entry.tier());
                }
            }
        }
        return best;
    }

    private static List<ItemStack> worn(Player player) {
        List<ItemStack> out = new ArrayList<>();
        out.addAll(player.m_150109_().f_35974_);
        out.addAll(player.m_150109_().f_35975_);
        out.addAll(player.m_150109_().f_35976_);
        return out;
    }

    /**
     * Rolls a set of affixes for a stack.
     *
     * <p>One affix is always rolled; Star-Core rolls have a 15% chance at a second,
     * distinct one. A pity value of 3 or more lifts an ordinary tier I roll to tier II.
     */
    public static List<Entry> roll(RandomSource random, boolean starCore, int pity) {
        List<Entry> out = new ArrayList<>();
        EquipAffix first = pickAffix(random);
        out.add(new Entry(first, pickTier(random, starCore, pity)));

        // The && skips the extra draw for ordinary rolls, so they use only one affix draw and one
        // tier draw.
        if (starCore && random.m_188501_() < 0.15f) {
            EquipAffix second = pickAffix(random);
            if (second == first) {
                // A repeat takes the next affix in declaration order, wrapping round: with 4
                // affixes, a repeat of index 3 becomes index 0. With only one affix defined, this
                // gives the same one again.
                second = EquipAffix.values()[(first.ordinal() + 1) % EquipAffix.values().length];
            }
            // The second affix always uses Star-Core weights and ignores pity.
            out.add(new Entry(second, pickTier(random, true, 0)));
        }
        return out;
    }

    private static EquipAffix pickAffix(RandomSource random) {
        EquipAffix[] all = EquipAffix.values();
        return all[random.m_188503_(all.length)];
    }

    private static int pickTier(RandomSource random, boolean starCore, int pity) {
        // Star-Core rolls weight towards tiers II and III; pity only applies to
        // ordinary rolls.
        float roll = random.m_188501_();
        int tier;
        if (starCore) {
            // Star-Core rolls are 30% I, 50% II and 20% III. Ordinary rolls are 70% I, 25% II and
            // 5% III.
            tier = roll < 0.30f ? 1 : (roll < 0.80f ? 2 : 3);
        } else {
            tier = roll < 0.70f ? 1 : (roll < 0.95f ? 2 : 3);
        }
        if (!starCore && pity >= 3 && tier < 2) {
            tier = 2;
        }
        return tier;
    }

    /** Whether any rolled tier is II or higher. */
    public static boolean isHighTier(List<Entry> entries) {
        for (Entry entry : entries) {
            if (entry.tier() >= 2) {
                return true;
            }
        }
        return false;
    }

    /** Roman numeral label for a tier. */
    public static String tierText(int tier) {
        return switch (tier) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            // read keeps only tiers 1 to 3, so other values come only from callers passing them
            // directly.
            default -> String.valueOf(tier);
        };
    }

    /** Whether a stack is the kind of gear affixes make sense on. */
    public static boolean isEligible(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        Item item = stack.m_41720_();
        return item instanceof SwordItem
                || item instanceof ArmorItem
                || item instanceof AxeItem
                || item instanceof DiggerItem
                || item instanceof TieredItem
                || item instanceof DescribedCurioItem;
    }
}
