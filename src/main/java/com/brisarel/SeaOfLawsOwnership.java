package com.brisarel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks when protected relics, and the Sea of Laws in particular, were last held by their
 * owner, and keeps one saved snapshot per relic class so it can be rebuilt later.
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SeaOfLawsOwnership {
    /**
     * Five minutes of server ticks.
     */
    public static final long RETENTION_TICKS = 6000L;

    /**
     * Persistent-data key holding the world game time at which the Sea of Laws was last carried.
     */
    private static final String KEY = "eternity:sea_of_laws_owned_at";

    /**
     * Compound keyed by item class name, each entry the last game time a relic of that class,
     * bound to this player, was carried.
     */
    private static final String OWNED_TAG = "eternity:owned_at";

    private SeaOfLawsOwnership() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the end phase, and never on the client side, so stamps, marks and timestamps are
        // written once per tick by the server.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        Player player = event.player;
        // Bind unowned protected items to this holder before ownership is read.
        stampOwner(player, player.m_21205_());
        stampOwner(player, player.m_21206_());
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            stampOwner(player, player.m_150109_().m_8020_(i));
        }
        mark(player, player.m_21205_());
        mark(player, player.m_21206_());
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            mark(player, player.m_150109_().m_8020_(i));
        }
        // Curio stacks are marked but never stamped, so a curio only counts if it already carries
        // this player's owner tag.
        for (ItemStack curio : EndgameCurioGuard.curioStacks(player)) {
            mark(player, curio);
        }

        // Refreshed whenever the Sea of Laws itself is carried, in the inventory or a curio slot.
        if (rawHasRelic(player)) {
            player.getPersistentData().m_128356_(KEY, player.m_9236_().m_46467_());
        }
    }

    private static void mark(Player player, ItemStack stack) {
        // A sealed relic counts as the item it wraps.
        ItemStack unsealed = SealCompat.unseal(stack);
        if (!unsealed.m_41619_() && EndgameCurioGuard.isProtected(unsealed)) {
            mark(player, unsealed);
            return;
        }
        if (stack == null || stack.m_41619_() || !EndgameCurioGuard.isProtected(stack)) {
            return;
        }
        // Holding someone else's bound relic does not count as owning it.
        if (!ownedBy(stack, player)) {
            return;
        }
        // Marks are per item class, so every stack of one class shares a single timestamp and a
        // single snapshot.
        String name = stack.m_41720_().getClass().getName();
        CompoundTag marks = player.getPersistentData().m_128469_(OWNED_TAG);
        marks.m_128356_(name, player.m_9236_().m_46467_());
        player.getPersistentData().m_128365_(OWNED_TAG, marks);

        // Keep one saved copy of this class, overwritten on every pass.
        CompoundTag kept = player.getPersistentData().m_128469_(OWNED_SNAP);
        CompoundTag snap = new CompoundTag();
        stack.m_41739_(snap);
        // Clamp the saved count to 1..64 so it always fits the byte-sized Count tag.
        snap.m_128344_("Count", (byte) Math.min(64, Math.max(1, stack.m_41613_())));
        kept.m_128365_(name, snap);
        player.getPersistentData().m_128365_(OWNED_SNAP, kept);
    }

    /**
     * Fresh ownership of this stack's item class, whether or not it is held right now.
     */
    public static boolean recentlyOwned(Player player, ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        long last = player.getPersistentData().m_128469_(OWNED_TAG)
                .m_128454_(stack.m_41720_().getClass().getName());
        // A missing entry reads as 0 and counts as never owned. With last at 1000, ownership holds
        // through tick 7000 and lapses at 7001.
        return last > 0L && player.m_9236_().m_46467_() - last <= RETENTION_TICKS;
    }

    /**
     * Whether the Sea of Laws was carried within the retention window, unless sovereignty
     * is currently suppressed for this player.
     */
    public static boolean recentlyOwned(Player player) {
        // Suppression wins even inside the retention window.
        if (TrueQuetzalSuppression.sovereigntySuppressed(player)) {
            return false;
        }
        long last = player.getPersistentData().m_128454_(KEY);
        if (last <= 0L) {
            return false;
        }
        long now = player.m_9236_().m_46467_();
        return now - last <= RETENTION_TICKS;
    }

    /** Whether the Sea of Laws sits in the inventory or a curio slot right now. */
    public static boolean rawHasRelic(Player player) {
        // The registry entry can be absent; then the relic is never reported as held.
        if (player.m_150109_() == null || ModItems.SEA_OF_LAWS == null || !ModItems.SEA_OF_LAWS.isPresent()) {
            return false;
        }
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && stack.m_150930_(ModItems.SEA_OF_LAWS.get())) {
                return true;
            }
        }
        // Only the bare item matches here; a sealed copy is not unwrapped by this check.
        return !CurioCompat.findCurioStack(player, ModItems.SEA_OF_LAWS.get()).m_41619_();
    }

    /**
     * The saved snapshot of a recently owned item class. Falls back to a fresh stack of the
     * item when no usable snapshot was saved, and to empty when the class was not owned
     * within the retention window.
     */
    public static ItemStack ghost(Player player, Item item) {
        if (item == null) {
            return ItemStack.f_41583_;
        }
        String lost = item.getClass().getName();
        // Only this class's own ownership counts, read by exact lookup.
        if (!recentlyOwnedClass(player, lost)) {
            return ItemStack.f_41583_;
        }
        CompoundTag known = player.getPersistentData().m_128469_(OWNED_SNAP).m_128469_(lost);
        // No snapshot was saved for this class, so a default stack stands in.
        if (known.m_128456_()) {
            return new ItemStack(item);
        }
        ItemStack stored = ItemStack.m_41712_(known.m_6426_());
        // A saved tag that no longer yields a real item also falls back to a default stack.
        return stored.m_41619_() ? new ItemStack(item) : stored;
    }

    /** Fresh ownership of this exact class, read from the class's own entry. */
    private static boolean recentlyOwnedClass(Player player, String itemClass) {
        long onLedger = player.getPersistentData().m_128469_(OWNED_TAG).m_128454_(itemClass);
        return onLedger > 0L && player.m_9236_().m_46467_() - onLedger <= RETENTION_TICKS;
    }

    /** The first sealed stack in the inventory or curio slots that wraps the given item, or empty. */
    public static ItemStack unsealedInInventory(Player player, Item item) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack inner = SealCompat.unseal(player.m_150109_().m_8020_(i));
            if (!inner.m_41619_() && inner.m_150930_(item)) {
                return inner;
            }
        }
        for (ItemStack curio : EndgameCurioGuard.curioStacks(player)) {
            ItemStack inner = SealCompat.unseal(curio);
            if (!inner.m_41619_() && inner.m_150930_(item)) {
                return inner;
            }
        }
        return ItemStack.f_41583_;
    }

    private static final String OWNED_SNAP = "eternity:owned_snap";

    public static final String OWNER_TAG = "eternity:relic_owner";

    /**
     * Binds an unowned protected item to this player.
     *
     * <p>Never overwrites: a stack already bound to someone else stays bound to them.
     */
    private static void stampOwner(Player player, ItemStack stack) {
        if (stack == null || stack.m_41619_() || !EndgameCurioGuard.isProtected(stack)) {
            return;
        }
        CompoundTag tag = stack.m_41783_();
        // The first binding is kept, even if another player holds the stack later.
        if (tag != null && tag.m_128403_(OWNER_TAG)) {
            return;
        }
        stack.m_41784_().m_128362_(OWNER_TAG, player.m_20148_());
    }

    /** Whether this stack is bound to this player. */
    public static boolean ownedBy(ItemStack stack, Player player) {
        if (stack == null || stack.m_41619_() || player == null) {
            return false;
        }
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128403_(OWNER_TAG)) {
            return false;
        }
        // Match is by UUID, so a renamed player keeps ownership.
        return player.m_20148_().equals(tag.m_128342_(OWNER_TAG));
    }

}
