/*
 * Routes right-clicks on the altar to its block entity, and empties the block entity when the
 * block is replaced. On a click, a stack matching Items.f_42686_ summons a NebulaBoss. An empty
 * hand takes back every stored token. Any other stack is offered to put, and its result code picks
 * the chat message and decides whether the three-slot check and the convergence summon follow. On
 * removal, each stored stack is handed to Containers.m_18992_ at the altar's coordinates.
 */
package com.brisarel;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * 时间收敛祭坛方块。右键逐个放入时晶 → 三个集齐自动召唤收敛实体。
 * 空手右键可取回已放的时晶。
 */
public class ConvergenceAltarBlock extends BaseEntityBlock {

    public ConvergenceAltarBlock(BlockBehaviour.Properties p) {
        super(p);
    }

    @Override
    public RenderShape m_7514_(BlockState s) {
        return RenderShape.MODEL; // JSON 方块模型
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every altar gets its own ConvergenceAltarBlockEntity, which holds the three slots that
        // the click handler reads and writes.
        return new ConvergenceAltarBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        BlockEntity be = level.m_7702_(pos);
        // Without the matching block entity the click is passed on, so nothing below runs at a
        // position that lacks altar storage.
        if (!(be instanceof ConvergenceAltarBlockEntity altar)) return InteractionResult.PASS;
        // When f_46443_ is set the click reports SUCCESS and stops here, so slot changes, item use
        // and summons happen only where it is false.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        ItemStack held = player.m_21120_(hand);

        // 手持特定物品右键祭坛 → 召唤 NebulaBoss，并消耗一个
        if (held.m_150930_(Items.f_42686_)) {
            // This is checked before the empty-hand and token branches, so this item never reaches
            // put; each click spawns one NebulaBoss with no slot requirement.
            altar.summonNebula(level, pos);
            held.m_41774_(1);
            return InteractionResult.CONSUME;
        }

        // 空手：取回全部时晶
        if (held.m_41619_()) {
            // An empty altar still returns CONSUME and only sends the empty notice.
            if (altar.isEmpty()) {
                player.m_5661_(Component.m_237115_("message.eternity.altar_empty"), true);
                return InteractionResult.CONSUME;
            }
            // Walks the slots from 2 down to 0; any taken stack that m_36054_ cannot place goes to
            // m_36176_ instead.
            for (int i = ConvergenceAltarBlockEntity.SLOTS - 1; i >= 0; i--) {
                ItemStack out = altar.take(i);
                if (!out.m_41619_() && !player.m_150109_().m_36054_(out)) player.m_36176_(out, false);
            }
            player.m_5661_(Component.m_237115_("message.eternity.altar_taken"), true);
            return InteractionResult.CONSUME;
        }

        // 持时晶：尝试放入
        int slot = altar.put(held);
        // Only a non-negative result reduces the held stack; put itself stored a separate
        // one-count stack.
        if (slot >= 0) {
            held.m_41774_(1);
            // The message gets the tense key of the filled slot and the progress after the insert,
            // e.g. placing the second token shows "2/3".
            player.m_5661_(Component.m_237110_("message.eternity.altar_placed",
                    ConvergenceAltarBlockEntity.TENSE_KEY[slot], altar.progressText()), true);
            // Checked after every successful insert, so the third correct token triggers the
            // summon in the same click; the slots are not cleared here.
            if (altar.isComplete()) altar.summon(level, pos);
        } else if (slot == -1) {
            player.m_5661_(Component.m_237115_("message.eternity.altar_not_token"), true);
        } else {
            player.m_5661_(Component.m_237115_("message.eternity.altar_slot_taken"), true);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The slots are emptied only when the m_60713_ test against the new state's block fails;
        // take clears each slot, so every stored stack is handed out once.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof ConvergenceAltarBlockEntity altar) {
                for (int i = 0; i < ConvergenceAltarBlockEntity.SLOTS; i++) {
                    ItemStack s = altar.take(i);
                    if (!s.m_41619_()) Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), s);
                }
            }
        }
        // The slots are read before this super call, which keeps the base removal behaviour.
        super.m_6810_(state, level, pos, newState, moved);
    }
}
