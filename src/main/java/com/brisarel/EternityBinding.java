package com.brisarel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Ownership and item-persistence enforcement for bound items.
 *
 * Every bound stack belonging to the player is assigned a persistent random
 * id (EternityBoundId). A per-player snapshot (full ItemStack NBT, keyed by id)
 * records what the player last owned. From that snapshot:
 *  - consumption  -> stack count below the snapshot baseline => give the rest back
 *  - disarm       -> id present in the snapshot but missing now => restore
 *                    after a grace window
 *
 * While a Seal Equipment placeholder wrapping a protected item is present, the
 * guard stays silent; a missing id found inside a Seal wrapper is kept in the
 * snapshot and not restored. Every Seal read goes through SealCompat.
 */
public final class EternityBinding {
    private static final String TAG_ID = "EternityBoundId";
    public static final String TAG_SNAPSHOT = "EternityBoundItems";
    private static final String TAG_MISSING = "EternityMissingSince";

    private EternityBinding() {
    }

    // ---- identity ----

    @Nullable
    public static UUID boundId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Type 8 means a string tag. A marker of another type, or one that is not a valid UUID,
        // counts as no id.
        if (tag != null && tag.m_128425_(TAG_ID, 8)) {
            try {
                return UUID.fromString(tag.m_128461_(TAG_ID));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    private static void assignId(ItemStack stack) {
        if (boundId(stack) == null) {
            // An existing id is kept, so stacks split from one bound stack share the id and
            // maintain sums their counts.
            stack.m_41784_().m_128359_(TAG_ID, UUID.randomUUID().toString());
        }
    }

    /** Removes the binding marker and the Unbreakable flag; drops the tag if nothing is left. */
    private static void release(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return;
        }
        tag.m_128473_(TAG_ID);
        if (tag.m_128441_("Unbreakable") && tag.m_128471_("Unbreakable")) {
            tag.m_128473_("Unbreakable");
        }
        // Dropping the emptied tag makes the stack match untagged copies of the item again.
        if (tag.m_128456_()) {
            stack.m_41751_(null);
        }
    }

    /** True for a Tapered Spear, which is never tracked or restored by this guard. */
    private static boolean restoreExempt(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof TaperedSpearItem;
    }

    private static void makeUnbreakable(ItemStack stack) {
        if (!stack.m_41784_().m_128471_("Unbreakable")) {
            stack.m_41784_().m_128379_("Unbreakable", true);
        }
    }

    // ---- collection ----

    /** Own carried stacks + the player's OWN worn curios. */
    private static List<ItemStack> ownStacks(ServerPlayer player) {
        List<ItemStack> list = new ArrayList<>();
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            list.add(inv.m_8020_(i));
        }
        list.addAll(CurioCompat.wornCurioStacks(player));
        return list;
    }

    /** Own stacks plus every slot of the open menu that is not backed by the player's
     *  own inventory. */
    private static List<ItemStack> allStacks(ServerPlayer player) {
        List<ItemStack> list = ownStacks(player);
        AbstractContainerMenu menu = player.f_36096_;
        if (menu != null) {
            for (Slot slot : menu.f_38839_) {
                // Identity comparison. Without the skip, inventory slots shown in the menu would
                // be counted twice and inflate the per-id totals.
                if (slot.f_40218_ == player.m_150109_()) {
                    // Already covered by ownStacks.
                    continue;
                }
                list.add(slot.m_7993_());
            }
        }
        return list;
    }

    // ---- main loop ----

    public static void maintain(ServerPlayer player) {
        // && binds tighter than ||, so the fourth check returns only together with
        // CREATIVE_UNLOCK_BINDING; the first three return on their own.
        if (player.m_213877_() || player.m_21224_() || player.m_5833_() || player.m_7500_()
                && EternityConfig.get(EternityConfig.CREATIVE_UNLOCK_BINDING)) {
            return;
        }
        boolean guardConsume = EternityConfig.get(EternityConfig.PREVENT_CONSUME);
        boolean guardDisarm = EternityConfig.get(EternityConfig.PREVENT_DISARM);
        if (!guardConsume && !guardDisarm) {
            return;
        }

        // Seal compatibility: while the player holds a Seal placeholder wrapping a
        // protected item, this system does not intervene.
        if (hasPlaceholder(player)) {
            HIDDEN.incrementAndGet();
            return;
        }

        Map<UUID, CompoundTag> snapshot = load(player);
        Map<UUID, Integer> counts = new LinkedHashMap<>();
        Map<UUID, ItemStack> templates = new LinkedHashMap<>();
        boolean snapshotDirty = false;
        boolean restored = false;

        for (ItemStack stack : allStacks(player)) {
            if (stack.m_41619_()) {
                continue;
            }
            if (EternityHelper.isBound(stack) && !restoreExempt(stack)) {
                assignId(stack); // lazy claim
                makeUnbreakable(stack);
                UUID id = boundId(stack);
                if (id == null) {
                    continue;
                }
                counts.merge(id, stack.m_41613_(), Integer::sum);
                // The first stack seen becomes the template, in this order: inventory slots, then
                // curios, then other menu slots.
                templates.putIfAbsent(id, stack.m_41777_());
                if (snapshot.get(id) == null) {
                    snapshotDirty = true;
                }
            } else if (stack.m_41782_() && stack.m_41783_().m_128425_(TAG_ID, 8)) {
                // No longer bound: strip the marker.
                release(stack);
                snapshotDirty = true;
            }
        }

        Map<UUID, CompoundTag> newSnapshot = new LinkedHashMap<>();

        for (Map.Entry<UUID, Integer> entry : counts.entrySet()) {
            UUID id = entry.getKey();
            int nowCount = entry.getValue();
            CompoundTag prevTag = snapshot.get(id);
            // A first-seen id takes its current count as baseline, so nothing is restored for it
            // that tick.
            int prevBaseline = prevTag == null ? nowCount : Math.max(1, ItemStack.m_41712_(prevTag).m_41613_());
            // Baseline only ratchets up.
            int newBaseline = Math.max(prevBaseline, nowCount);

            int toRestore = 0;
            if (guardConsume && newBaseline > nowCount) {
                toRestore = newBaseline - nowCount;
                // After the subtraction, toRestore holds what was actually placed: 6 missing with
                // 2 unplaced gives 4. The baseline is kept, so the shortfall is tried again next
                // tick.
                toRestore -= giveBack(player, id, templates.get(id), toRestore);
                restored |= toRestore > 0;
                snapshotDirty = true;
            }

            ItemStack template = templates.get(id).m_41777_();
            // The stored count is the baseline, not the current count: with a baseline of 16 and
            // 10 held, 16 is saved.
            template.m_41764_(Math.max(1, newBaseline));
            newSnapshot.put(id, template.m_41739_(new CompoundTag()));
        }

        // Snapshot entries with no matching stack anywhere are missing.
        for (Map.Entry<UUID, CompoundTag> entry : snapshot.entrySet()) {
            UUID id = entry.getKey();
            if (counts.containsKey(id)) {
                continue;
            }
            ItemStack lost = ItemStack.m_41712_(entry.getValue());
            // An unreadable entry is not carried forward; the key-set check below saves its
            // removal.
            if (lost.m_41619_()) {
                continue;
            }
            if (restoreExempt(lost)) {
                // Drop the entry rather than tracking it through the grace window.
                snapshotDirty = true;
                continue;
            }
            // Any missing entry forces a save on every tick that it stays missing.
            snapshotDirty = true;
            // With the disarm guard off, missing entries are dropped from the snapshot.
            if (!guardDisarm) {
                continue;
            }
            long now = player.m_9236_().m_46467_();
            long since = entry.getValue().m_128441_(TAG_MISSING)
                    ? entry.getValue().m_128454_(TAG_MISSING)
                    : 0L;
            // 0 means no time has been recorded yet, so the grace window starts at detection.
            if (since == 0L) {
                since = now;
            }
            // Seconds become ticks at 20 per second, so 5 seconds is 100 ticks. A negative setting
            // counts as 0, which restores on first detection.
            long grace = 20L * Math.max(0, EternityConfig.DISARM_GRACE_SECONDS.get());
            if (now - since < grace) {
                // Not yet expired: carry the entry forward so the grace period can accrue.
                ItemStack refreshed = lost.m_41777_();
                refreshed.m_41764_(Math.max(1, lost.m_41613_()));
                CompoundTag kept = refreshed.m_41739_(new CompoundTag());
                kept.m_128356_(TAG_MISSING, since);
                newSnapshot.put(id, kept);
                continue;
            }
            if (hiddenInPlaceholder(player, id)) {
                // Wrapped inside a Seal placeholder: keep the entry and restore nothing.
                ItemStack waiting = lost.m_41777_();
                waiting.m_41764_(Math.max(1, lost.m_41613_()));
                CompoundTag pendingTag = waiting.m_41739_(new CompoundTag());
                pendingTag.m_128356_(TAG_MISSING, since);
                newSnapshot.put(id, pendingTag);
                HIDDEN.incrementAndGet();
                continue;
            }
            // Release the marker so the restored copy is handed back as a plain stack.
            int wanted = Math.max(1, lost.m_41613_());
            // No entry is written for this id, so it leaves the snapshot whether or not anything
            // was placed.
            release(lost);
            int missing = giveBack(player, id, lost, wanted);
            if (missing < wanted) {
                restored = true;
                player.m_5661_(Component.m_237110_("message.eternity.returned", lost.m_41786_()), true);
            }
        }

        // The key comparison also catches entries dropped without setting snapshotDirty.
        if (snapshotDirty || !newSnapshot.keySet().equals(snapshot.keySet())) {
            save(player, newSnapshot);
        }

        if (restored) {
            forceResync(player);
        }
    }

    // ---- seal compatibility: hidden-behind-placeholder guard ----

    private static final AtomicLong HIDDEN = new AtomicLong();

    /** True if a Seal wrapper among the player's stacks holds the bound piece with this id. */
    private static boolean hiddenInPlaceholder(ServerPlayer player, UUID id) {
        try {
            for (ItemStack stack : allStacks(player)) {
                if (stack == null || stack.m_41619_()) {
                    continue;
                }
                ItemStack inner = SealCompat.unseal(stack);
                if (!inner.m_41619_() && id.equals(boundId(inner))) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Per-player placeholder scan time, in game ticks; results are reused for 5 ticks. */
    private static final Map<UUID, long[]> PLACEHOLDER_AT = new ConcurrentHashMap<>();
    private static final Set<UUID> PLACEHOLDER_HIT = ConcurrentHashMap.newKeySet();

    /** True when an unprotected stack the player can reach is a Seal wrapper around a
     *  protected item. */
    private static boolean scanPlaceholder(ServerPlayer player) {
        try {
            for (ItemStack stack : allStacks(player)) {
                if (stack == null || stack.m_41619_() || EndgameCurioGuard.isProtected(stack)) {
                    continue;
                }
                ItemStack inner = SealCompat.unseal(stack);
                if (!inner.m_41619_() && EndgameCurioGuard.isProtected(inner)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean hasPlaceholder(ServerPlayer player) {
        UUID id = player.m_20148_();
        try {
            long now = player.m_9236_().m_46467_();
            long[] cached = PLACEHOLDER_AT.get(id);
            // Rescan when no entry exists, game time has gone backwards, or 5 ticks have passed. A
            // scan at tick 100 serves ticks 100 to 104, and tick 105 rescans.
            if (cached == null || now < cached[0] || now - cached[0] >= 5) {
                boolean hit = scanPlaceholder(player);
                PLACEHOLDER_AT.put(id, new long[] { now });
                if (hit) PLACEHOLDER_HIT.add(id); else PLACEHOLDER_HIT.remove(id);
                return hit;
            }
            return PLACEHOLDER_HIT.contains(id);
        } catch (Throwable ignored) {
            // A failure counts as no placeholder, so the guard runs.
            return false;
        }
    }

    /** Number of times the guard held off because of a Seal placeholder. */
    public static long hiddenCount() {
        return HIDDEN.get();
    }

    /** How many forced menu resyncs have run. */
    private static int resyncCount = 0;

    public static int resyncCount() {
        return resyncCount;
    }

    public static void resetResyncCount() {
        resyncCount = 0;
    }

    /**
     * Marks every open-menu slot backed by a bound inventory stack as unknown to the
     * client, so the next broadcast resends it.
     */
    private static void forceResync(ServerPlayer player) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu == null) {
            return;
        }
        Inventory inventory = player.m_150109_();
        boolean resynced = false;
        for (int i = 0; i < menu.f_38839_.size(); i++) {
            Slot slot = menu.f_38839_.get(i);
            if (slot.f_40218_ != inventory) {
                continue;
            }
            int containerSlot = slot.m_150661_();
            if (containerSlot >= 0 && containerSlot < inventory.m_6643_()
                    && EternityHelper.isBound(inventory.m_8020_(containerSlot))) {
                // Recording the client copy as empty makes the real stack differ, so the broadcast
                // below resends it.
                menu.m_150404_(i, ItemStack.f_41583_);
                resynced = true;
            }
        }

        if (resynced) {
            resyncCount++;
            menu.m_38946_();
        }
    }

    // ---- restore helpers ----

    /** Tops up matching stacks, then inserts copies of the template; returns what could not be placed. */
    private static int giveBack(ServerPlayer player, UUID id, ItemStack template, int amount) {
        int remaining = amount;
        // Only the player's own stacks are topped up, each up to its max stack size.
        for (ItemStack s : ownStacks(player)) {
            if (remaining <= 0) {
                break;
            }
            if (s.m_41619_() || !id.equals(boundId(s))) {
                continue;
            }
            int room = s.m_41741_() - s.m_41613_();
            if (room > 0) {
                int add = Math.min(room, remaining);
                s.m_41769_(add);
                remaining -= add;
            }
        }
        while (remaining > 0) {
            ItemStack copy = template.m_41777_();
            // Each copy holds at least 1. The loop ends once the inventory takes nothing, and the
            // rest is returned.
            int n = Math.min(remaining, Math.max(1, copy.m_41741_()));
            copy.m_41764_(n);
            player.m_150109_().m_36054_(copy);
            int placed = n - copy.m_41613_();
            if (placed <= 0) {
                break;
            }
            remaining -= placed;
        }
        return remaining;
    }

    // ---- clone copy ----

    /** Carries the snapshot across respawn/end-return. */
    public static void copyOnClone(Player oldPlayer, Player newPlayer) {
        CompoundTag oldData = oldPlayer.getPersistentData();
        if (oldData.m_128441_(TAG_SNAPSHOT)) {
            // Copied so the two players do not share one tag.
            newPlayer.getPersistentData().m_128365_(TAG_SNAPSHOT, oldData.m_128423_(TAG_SNAPSHOT).m_6426_());
        }
    }

    // ---- snapshot persistence ----

    private static Map<UUID, CompoundTag> load(ServerPlayer player) {
        Map<UUID, CompoundTag> map = new LinkedHashMap<>();
        ListTag list = player.getPersistentData().m_128437_(TAG_SNAPSHOT, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            try {
                // Entries with a malformed id are skipped and disappear at the next save.
                map.put(UUID.fromString(entry.m_128461_("Id")), entry.m_128469_("Item"));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return map;
    }

    private static void save(ServerPlayer player, Map<UUID, CompoundTag> map) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, CompoundTag> entry : map.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Id", entry.getKey().toString());
            tag.m_128365_("Item", entry.getValue());
            list.add(tag);
        }
        player.getPersistentData().m_128365_(TAG_SNAPSHOT, list);
    }

    /** Number of entries in the player's restore snapshot. */
    public static int snapshotSize(ServerPlayer player) {
        return load(player).size();
    }

    /** Removes one item's restore entry so it is not restored later. Returns the number
     *  of entries removed (0 or 1). */
    public static int forget(ServerPlayer player, @Nullable UUID id) {
        if (id == null) return 0;
        Map<UUID, CompoundTag> map = load(player);
        if (map.remove(id) == null) return 0;
        save(player, map);
        return 1;
    }

    /** True if a stack with this bond id is in the player's inventory, worn curios or
     *  open container. */
    public static boolean holds(ServerPlayer player, @Nullable UUID id) {
        if (id == null) return false;
        for (ItemStack s : allStacks(player)) {
            if (id.equals(boundId(s))) return true;
        }
        return false;
    }
}
