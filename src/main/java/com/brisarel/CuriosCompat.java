/*
 * Fills CurioCompat's hooks with lambdas that query the Curios inventory. Every query goes through
 * handler(), so a null entity or a missing capability yields defaults: an empty stack, -1, false
 * or "". Slot-type queries take no player and probe anyPlayer() instead, so they answer -1 or
 * false while nobody is online.
 */
package com.brisarel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Curios 在场时才加载的一侧：把真正的 Curios 查询注入 {@link CurioCompat}。
 * 本类引用 Curios API，只能在 Curios 已加载时调用 {@link #register()}。
 */
public final class CuriosCompat {

    private CuriosCompat() {}

    /** 注入全部 Curios 查询（由 EternityMod 在 Curios 已加载时调用一次）。 */
    public static void register() {
        CurioCompat.installFinder(CuriosCompat::firstWorn);
        CurioCompat.installAllWorn(CuriosCompat::allWorn);

        // If the anchor item isn't registered, item() returns null and firstWorn() returns the
        // empty stack, so the finder never fails.
        CurioCompat.installAnchorFinder(p -> firstWorn(p, item(ModItems.SPACETIME_ANCHOR)));
        CurioCompat.installAnchorTest(p -> isWearing(p, ModItems.SPACETIME_ANCHOR));
        CurioCompat.installBulwarkTest(p -> isWearing(p, ModItems.BULWARK));
        CurioCompat.installRingTest(p -> isWearing(p, ModItems.CURSE_RING));
        CurioCompat.installBracerTest(p -> isWearing(p, ModItems.SWIFT_BRACER));
        CurioCompat.installBeltTest(p -> isWearing(p, ModItems.GATHERING_BELT));
        CurioCompat.installCalmWindPearlTest(p -> isWearing(p, ModItems.CALM_WIND_PEARL));

        // A result of 0 or more means the slot type exists on the probe player, even with zero
        // slots; -1 means no player or no such type.
        CurioCompat.installAnchorSlotTest(() -> slotSize(CurioCompat.ANCHOR_SLOT) >= 0);
        CurioCompat.installAnchorSlotSize(() -> slotSize(CurioCompat.ANCHOR_SLOT));
        // The second supplier is true when the slot type is missing (-1) or has 0 slots. For
        // example, with nobody online it reports hidden.
        CurioCompat.installAnchorSlotVisibility(() -> slotVisible(CurioCompat.ANCHOR_SLOT),
                () -> slotSize(CurioCompat.ANCHOR_SLOT) <= 0);

        CurioCompat.installFluctuationSlotTest(() -> slotSize(CurioCompat.UNIFORMITY_SLOT) >= 0);
        CurioCompat.installFluctuationSlotSize(() -> slotSize(CurioCompat.UNIFORMITY_SLOT));
        CurioCompat.installFluctuationSlotVisibility(() -> slotVisible(CurioCompat.UNIFORMITY_SLOT),
                () -> slotSize(CurioCompat.UNIFORMITY_SLOT) <= 0);

        // The existence test, the size and the visibility all go in one call, each probing the
        // same slot id.
        CurioCompat.installGunSoulSlotTest(() -> slotSize(CurioCompat.GUN_SOUL_SLOT) >= 0,
                () -> slotSize(CurioCompat.GUN_SOUL_SLOT),
                () -> slotVisible(CurioCompat.GUN_SOUL_SLOT));
        // Unlike the item tests, this takes the first non-empty stack in that slot, whatever item
        // it is.
        CurioCompat.installGunSoulFinder(p -> firstInSlot(p, CurioCompat.GUN_SOUL_SLOT));

        // All three checks probe the first online player, not a particular one; with no player
        // they give false, false and "".
        CurioCompat.installFluctuationValidity(
                () -> !firstInSlot(anyPlayer(), CurioCompat.UNIFORMITY_SLOT, item(ModItems.UNIFORMITY)).m_41619_(),
                () -> slotSize(CurioCompat.UNIFORMITY_SLOT) >= 0,
                () -> slotsHolding(anyPlayer(), item(ModItems.UNIFORMITY)));

        // The second supplier stops at the first dedicated slot with at least one slot and returns
        // true.
        CurioCompat.installPlayerSlotProbe(CuriosCompat::slotSize, () -> {
            for (String id : CurioCompat.DEDICATED_SLOTS) {
                if (slotSize(id) > 0) return true;
            }
            return false;
        });
        CurioCompat.installCuriosDiagnostic(CuriosCompat::diagnose);
    }

    // ---- 查询 ----

    private static Optional<ICuriosItemHandler> handler(LivingEntity entity) {
        if (entity == null) return Optional.empty();
        return CuriosApi.getCuriosInventory(entity).resolve();
    }

    private static Item item(RegistryObject<Item> ro) {
        // A missing or unbound registry object gives null, and every caller treats null as "not
        // worn".
        return ro != null && ro.isPresent() ? ro.get() : null;
    }

    private static boolean isWearing(Player player, RegistryObject<Item> ro) {
        Item item = item(ro);
        return item != null && !firstWorn(player, item).m_41619_();
    }

    /** 饰品槽里第一件该物品的栈；没有则空堆。 */
    private static ItemStack firstWorn(Player player, Item item) {
        if (item == null) return ItemStack.f_41583_;
        // findFirstCurio searches every slot type and returns the first match as an Optional
        // SlotResult.
        return handler(player)
                .flatMap(h -> h.findFirstCurio(item))
                .map(SlotResult::stack)
                .orElse(ItemStack.f_41583_);
    }

    /** 所有饰品槽里的非空栈（不含装饰槽）。 */
    private static List<ItemStack> allWorn(Player player) {
        List<ItemStack> out = new ArrayList<>();
        handler(player).ifPresent(h -> {
            // The map's values are the slot types, and each handler's stacks are scanned index by
            // index.
            for (ICurioStacksHandler slots : h.getCurios().values()) {
                IDynamicStackHandler stacks = slots.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack s = stacks.getStackInSlot(i);
                    if (!s.m_41619_()) out.add(s);
                }
            }
        });
        return out;
    }

    /** 指定槽位 id 里第一件非空栈。 */
    private static ItemStack firstInSlot(Player player, String slotId) {
        return firstInSlot(player, slotId, null);
    }

    /** 指定槽位 id 里第一件非空栈（给定物品时只认该物品）。 */
    private static ItemStack firstInSlot(Player player, String slotId, Item only) {
        return handler(player)
                .flatMap(h -> h.getStacksHandler(slotId))
                .map(slots -> {
                    IDynamicStackHandler stacks = slots.getStacks();
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        ItemStack s = stacks.getStackInSlot(i);
                        // When only is null, the first non-empty stack is accepted; otherwise a
                        // stack must also pass the check against only.
                        if (!s.m_41619_() && (only == null || s.m_150930_(only))) return s;
                    }
                    return ItemStack.f_41583_;
                })
                .orElse(ItemStack.f_41583_);
    }

    /** 放着该物品的槽位 id，逗号分隔；没有则空串。 */
    private static String slotsHolding(Player player, Item item) {
        if (item == null) return "";
        StringJoiner names = new StringJoiner(",");
        handler(player).ifPresent(h -> {
            for (SlotResult r : h.findCurios(item)) {
                // An identifier is added once per matching stack, so two matches in one slot type
                // repeat it, for example "ring,ring".
                names.add(r.slotContext().identifier());
            }
        });
        return names.toString();
    }

    /**
     * 服务器上任一在线玩家身上该槽位的数量；没有玩家或玩家没有该槽位时为 -1。
     * 槽位由数据包按实体类型给出，所以同类实体的数量相同。
     */
    private static int slotSize(String slotId) {
        Player probe = anyPlayer();
        if (probe == null) return -1;
        // getSlots gives the slot count for that type on the probe player, and a type the player
        // lacks falls through to -1.
        return handler(probe).flatMap(h -> h.getStacksHandler(slotId)).map(ICurioStacksHandler::getSlots).orElse(-1);
    }

    private static boolean slotVisible(String slotId) {
        Player probe = anyPlayer();
        if (probe == null) return false;
        return handler(probe).flatMap(h -> h.getStacksHandler(slotId)).map(ICurioStacksHandler::isVisible).orElse(false);
    }

    private static Player anyPlayer() {
        net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        List<net.minecraft.server.level.ServerPlayer> players = server.m_6846_().m_11314_();
        // The probe is whichever player is first in the server's list.
        return players.isEmpty() ? null : players.get(0);
    }

    private static String diagnose(LivingEntity entity) {
        Optional<ICuriosItemHandler> h = handler(entity);
        if (h.isEmpty()) return "(no curios inventory)";
        StringJoiner out = new StringJoiner(", ");
        for (ICurioStacksHandler slots : h.get().getCurios().values()) {
            int used = 0;
            for (int i = 0; i < slots.getStacks().getSlots(); i++) {
                if (!slots.getStacks().getStackInSlot(i).m_41619_()) used++;
            }
            // Each type appears as id=used/total, for example "ring=1/2"; a handler with no slot
            // types gives "".
            out.add(slots.getIdentifier() + "=" + used + "/" + slots.getSlots());
        }
        return out.toString();
    }
}
