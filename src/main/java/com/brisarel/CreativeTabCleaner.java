/*
 * Removes this mod's items from vanilla creative tabs while the tabs are being built. The handler
 * runs at LOWEST priority and skips tabs whose key namespace is not minecraft. It collects the
 * entries whose item registry id has a namespace in OUR_NAMESPACES, and only then removes them, so
 * the entries are not changed while being iterated. It logs how many of the collected entries were
 * actually removed.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 兜底：从 <b>原版创造物品栏</b> 里清掉本模组的注册表物品。<br>
 * 用物品注册表 id 的命名空间比对我们的 modid，不依赖物品类。<br>
 * 物品仍存在，只是不出现在原版物品栏。外层全量 try，绝不拖垮构建事件。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CreativeTabCleaner {

    private CreativeTabCleaner() {}

    /** 本模组命名空间 */
    private static final Set<String> OUR_NAMESPACES = Set.of("eternity");

    /**
     * LOWEST priority lets listeners with higher priority add their entries first, so their items
     * are caught too.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBuildTab(BuildCreativeModeTabContentsEvent event) {
        try {
            ResourceLocation tab = event.getTabKey().m_135782_();
            if (!"minecraft".equals(tab.m_135827_())) return; // 只管原版页签

            List<ItemStack> doomed = new ArrayList<>();
            for (Map.Entry<ItemStack, CreativeModeTab.TabVisibility> entry : event.getEntries()) {
                ItemStack stack = entry.getKey();
                // Null and empty stacks are skipped.
                if (stack == null || stack.m_41619_()) continue;
                // 用物品注册表 id 的命名空间判定，而不是物品类
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                // Items with no registry id are kept.
                if (id != null && OUR_NAMESPACES.contains(id.m_135827_())) doomed.add(stack);
            }

            int removed = 0;
            for (ItemStack stack : doomed) {
                try {
                    // A removal counts only when remove returns non-null, so the log shows e.g.
                    // 3/4 when one of four collected stacks was not found.
                    if (event.getEntries().remove(stack) != null) removed++;
                } catch (Throwable ignored) { /* 单条失败不影响其它 */ }
            }
            LogUtils.getLogger()
                    .info("[eternity] 创造页签清理：{} 移除 {}/{} 条", tab, removed, doomed.size());
        } catch (Throwable ignored) { /* 兜底：绝不让清理失败变成构建事件报错 */ }
    }
}
