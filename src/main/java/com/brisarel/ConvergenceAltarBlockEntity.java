/*
 * Stores one token stack in each of three fixed slots, where slot i accepts only the item that
 * tokenFor(i) returns, and saves the slots to NBT. Apart from loading, put and take are the only
 * writers. The block calls put for held stacks, take when emptying, isComplete after each insert,
 * and summon once all three slots hold their own token. summon and summonNebula spawn an entity
 * above the block and message the players found in a box around it. Slot changes are forwarded to
 * the block entity through the container's m_6596_ override.
 */
package com.brisarel;

import cn.ixvemex.generated.bossawakeningbd19.GeneratedMod;
import cn.ixvemex.generated.bossawakeningbd19.NebulaBoss;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * 时间收敛祭坛：三个固定槽，各只接受一种时晶；三个全对 → 召唤收敛实体。
 */
public class ConvergenceAltarBlockEntity extends BlockEntity {

    /**
     * SLOTS bounds every slot loop here and in the block; TENSE_KEY is indexed by slot, so its
     * keys follow tokenFor's order 0, 1, 2.
     */
    public static final int SLOTS = 3;
    public static final String[] TENSE_KEY = {
            "entity.eternity.convergence.past",
            "entity.eternity.convergence.present",
            "entity.eternity.convergence.future",
    };

    /**
     * Each m_6596_ call on the container is forwarded to the block entity's own m_6596_, so the
     * block entity is notified whenever the container notifies itself.
     */
    private final SimpleContainer items = new SimpleContainer(SLOTS) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            ConvergenceAltarBlockEntity.this.m_6596_();
        }
    };

    public ConvergenceAltarBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) ModBlocks.CONVERGENCE_ALTAR_BE.get(), pos, state);
    }

    public boolean isEmpty() {
        // Returns false at the first non-empty slot, whatever item it holds.
        for (int i = 0; i < SLOTS; i++) if (!items.m_8020_(i).m_41619_()) return false;
        return true;
    }

    /** 槽位对应时晶 */
    private static Item tokenFor(int slot) {
        // The default also covers slot 2, so any index other than 0 and 1 maps to the UNIFORMITY
        // item.
        return switch (slot) {
            case 0 -> (Item) ModItems.HEAT_DEATH.get();
            case 1 -> (Item) ModItems.SPACETIME_ANCHOR.get();
            default -> (Item) ModItems.UNIFORMITY.get();
        };
    }

    /** 某物品属于哪个槽（不属于→-1） */
    public static int slotFor(ItemStack stack) {
        // Checks the slots in order 0, 1, 2 and returns the first whose token matches, e.g. a
        // SPACETIME_ANCHOR stack gives 1.
        for (int i = 0; i < SLOTS; i++) if (stack.m_150930_(tokenFor(i))) return i;
        return -1;
    }

    public boolean isCorrect(int slot) {
        // True only if the slot holds its own token; an empty slot fails.
        return items.m_8020_(slot).m_150930_(tokenFor(slot));
    }

    /** 放入一个时晶；不是时晶返回 -1，槽位已有返回 -2，成功返回槽位号 */
    public int put(ItemStack stack) {
        int slot = slotFor(stack);
        if (slot < 0) return -1;
        if (!items.m_8020_(slot).m_41619_()) return -2;
        // A one-count stack from m_255036_(1) is stored; the caller's stack count is not lowered
        // here, so the caller must do that after a non-negative result.
        items.m_6836_(slot, stack.m_255036_(1));
        return slot;
    }

    public ItemStack take(int slot) {
        // Returns the stored object itself and sets the slot to ItemStack.f_41583_, so a second
        // take on the same slot yields that empty value.
        ItemStack s = items.m_8020_(slot);
        items.m_6836_(slot, ItemStack.f_41583_);
        return s;
    }

    public String progressText() {
        int n = 0;
        // Counts non-empty slots over a fixed total of 3, e.g. slots 0 and 2 filled gives "2/3".
        for (int i = 0; i < SLOTS; i++) if (!items.m_8020_(i).m_41619_()) n++;
        return n + "/3";
    }

    public boolean isComplete() {
        // Because put stores a token only in its own slot, this holds exactly when all three slots
        // were filled through put.
        for (int i = 0; i < SLOTS; i++) if (!isCorrect(i)) return false;
        return true;
    }

    public void summon(Level level, BlockPos pos) {
        // Nothing is spawned or sent when f_46443_ is set.
        if (level.f_46443_) return;
        ConvergenceEntity boss = new ConvergenceEntity((EntityType<ConvergenceEntity>) ModEntities.CONVERGENCE.get(), level);
        // Spawns on the top centre of the block with a random yaw scaled by 360, e.g. pos (10, 64,
        // -3) gives (10.5, 65.0, -2.5).
        boss.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0f, 0.0f);
        level.m_7967_(boss);
        // Every player in the box around pos from m_82400_(24.0) gets the notice, not only the one
        // who clicked.
        level.m_45976_(Player.class,
                new AABB(pos).m_82400_(24.0))
                .forEach(p -> p.m_5661_(
                        Component.m_237115_("message.eternity.altar_summoned"), false));
    }

    /** 在祭坛上方召唤一个 NebulaBoss，并通知附近玩家 */
    public void summonNebula(Level level, BlockPos pos) {
        if (level.f_46443_) return;
        NebulaBoss boss =
                new NebulaBoss(
                        GeneratedMod.NEBULA.get(), level);
        // Same placement as summon but 1.6 above the block, e.g. y 64 gives 65.6.
        boss.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.6, pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0f, 0.0f);
        level.m_7967_(boss);
        level.m_45976_(Player.class,
                new AABB(pos).m_82400_(24.0))
                .forEach(p -> p.m_5661_(
                        Component.m_237115_("message.eternity.altar_nebula_summoned"), false));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        CompoundTag itemsTag = new CompoundTag();
        for (int i = 0; i < SLOTS; i++) {
            ItemStack s = items.m_8020_(i);
            // Empty slots are left out, so a save with only slot 1 filled holds just Slot1 under
            // Items.
            if (!s.m_41619_()) itemsTag.m_128365_("Slot" + i, s.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("Items", itemsTag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        CompoundTag itemsTag = tag.m_128469_("Items");
        for (int i = 0; i < SLOTS; i++) {
            // Every slot is overwritten, and a missing SlotN key sets that slot to empty, so no
            // earlier item survives a load.
            items.m_6836_(i, itemsTag.m_128441_("Slot" + i)
                    ? ItemStack.m_41712_(itemsTag.m_128469_("Slot" + i)) : ItemStack.f_41583_);
        }
    }
}
