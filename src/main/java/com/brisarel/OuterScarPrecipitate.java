package com.brisarel;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 外域法则沉淀。在 Lost Sea（eternity:lost_sea）里，每 {@value #INTERVAL} tick 对每名玩家检查一次：
 * 命痕高于 {@value #MIN_SCAR} 时按 {@value #RATIO} 比例抽走命痕，每 {@value #PER_ITEM} 点命痕凝出
 * 1 枚法则沉淀物（{@link ModItems#LAW_PRECIPITATE}，至少 1 枚）。
 * 持有法则饰品（{@link SeaOfLawsGuard#hasRelic}）或近期持有过
 * （{@link SeaOfLawsOwnership#recentlyOwned}）的玩家不受影响。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OuterScarPrecipitate {

    private static final ResourceLocation LOST_SEA =
        new ResourceLocation("eternity", "lost_sea");

    /** 每 1 秒（20 tick）一检。 */
    public static final int INTERVAL = 20;
    /** 每次抽命痕的比例。 */
    public static final double RATIO = 0.05D;
    /** 每 N 点命痕凝出 1 枚沉淀物。 */
    public static final double PER_ITEM = 2.0D;
    /** 命痕 &gt; 这个值才开抽。 */
    public static final double MIN_SCAR = 0.5D;

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // END phase only, so the check runs once per level tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().m_135782_().equals(LOST_SEA)) return;
        // Game time modulo 20: players are processed on ticks 0, 20, 40 and so on.
        if (level.m_46467_() % INTERVAL != 0) return;
        for (ServerPlayer player : level.m_6907_()) {
            precipitate(player);
        }
    }

    /** 每秒一挪：命痕 &gt; {@link #MIN_SCAR} 才抽 {@value #RATIO}，凝 {@link ModItems#LAW_PRECIPITATE}。 */
    public static int precipitate(ServerPlayer player) {
        // 持法则饰品或近期持有过 → 屏蔽沉淀，命痕不变。
        if (SeaOfLawsGuard.hasRelic(player) || SeaOfLawsOwnership.recentlyOwned(player)) return 0;
        double scar = LifeScar.of(player);
        // Scar at or below 0.5 is left untouched and yields no item.
        if (scar <= MIN_SCAR) return 0;
        double drain = scar * RATIO;
        LifeScar.set(player, scar - drain);

        // At least one item whenever scar is drained. E.g. scar 10 drains 0.5, floor(0.25) is 0,
        // so 1 item; scar 100 drains 5, so 2 items. Any scar below 40 gives exactly 1.
        int count = Math.max(1, (int) Math.floor(drain / PER_ITEM));
        ItemStack stack = new ItemStack(ModItems.LAW_PRECIPITATE.get(), count);
        player.m_36176_(stack, false);
        return count;
    }

    private OuterScarPrecipitate() {}
}
