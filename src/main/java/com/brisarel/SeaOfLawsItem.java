/*
 * Defines the relic as a single-stack item that also acts as a Curios curio. Right-click use
 * returns the held stack wrapped by m_19098_. Curios asks canUnequip, which walks up to 24 stack
 * frames, skipping game, loader, Curios and JDK classes. It allows removal when the first other
 * class is in one of the two listed package prefixes, when none is found, or when walking throws;
 * otherwise it logs that class name once and refuses. The tooltip adds ability lines only while
 * shift is detected on the client.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.FMLEnvironment;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * 《万象》圣物本体：可放入 Curios 饰品栏，只允许本模组自己的代码将其摘下。
 */
public final class SeaOfLawsItem extends Item implements ICurioItem {

    public SeaOfLawsItem() {
        super(new Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC));
    }

    /** 使用物品不产生任何动作。 */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        return mayUnequip();
    }

    /**
     * 沿调用栈找到第一个非中间层的调用者；若它来自其他模组则拒绝摘除（每个调用者只记录一次日志）。
     */
    private static boolean mayUnequip() {
        String culprit = null;
        try {
            // Frames start at the caller of walk; the first class name not matched by intermediary
            // is kept, or null if all 24 frames match.
            culprit = StackWalker.getInstance().walk(frames -> frames
                            .limit(24)
                            .map(StackWalker.StackFrame::getClassName)
                            .filter(name -> !intermediary(name))
                            .findFirst()
                            .orElse(null));
        } catch (Throwable ignored) {
            // If the walk itself fails, removal is allowed rather than blocked.
            return true;
        }
        // Callers in this mod's own packages, or under the cn.ixvemex prefix, may always
        // unequip.
        if (culprit == null || culprit.startsWith("com.brisarel") || culprit.startsWith("cn.ixvemex")) {
            return true;
        }
        // add returns true only the first time a class name is seen, so each refusing caller is
        // logged once while refusal still happens on every call.
        if (DENIED_LOGGED.add(culprit)) {
            com.mojang.logging.LogUtils.getLogger()
                    .info("万象主权：已拒绝来自 {} 的摘除请求（onlyReleaseByOwner=true）", culprit);
        }
        return false;
    }

    /** Game, loader, Curios and JDK frames that are skipped when looking for the caller. */
    private static boolean intermediary(String name) {
        // Each prefix ends with a dot, so "java." matches "java.util.List" but not
        // "javax.swing.JFrame", which is not skipped.
        return name.startsWith("net.minecraft.")
                || name.startsWith("net.minecraftforge.")
                || name.startsWith("cpw.mods.")
                || name.startsWith("top.theillusivec4.curios.")
                || name.startsWith("java.")
                || name.startsWith("jdk.")
                || name.startsWith("sun.")
                || name.startsWith("com.mojang.");
    }

    /**
     * A concurrent set that gains one entry per distinct refused class name.
     */
    private static final java.util.Set<String> DENIED_LOGGED =
            java.util.concurrent.ConcurrentHashMap.newKeySet();

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.eternity.sea_of_laws.desc.1"));
        boolean shift = false;
        // Screen is a client-only class, so it is consulted only on the client dist; on a
        // dedicated server shift stays false and the hold_shift hint is shown.
        if (FMLEnvironment.dist.isClient()) {
            shift = net.minecraft.client.gui.screens.Screen.m_96638_();
        }
        if (shift) {
            // Adds the keys ending in .ability.1 through .ability.4, in order.
            for (int i = 1; i <= 4; i++) {
                tooltip.add(Component.m_237115_("item.eternity.sea_of_laws.ability." + i));
            }
        } else {
            tooltip.add(Component.m_237115_("item.eternity.sea_of_laws.hold_shift"));
        }
        if (flag.m_7050_()) {
            tooltip.add(Component.m_237115_("item.eternity.sea_of_laws.limit"));
        }
    }
}
