/*
 * Item that, when used on the server, summons one Black Sun 10 blocks ahead of the player and 3
 * blocks above. It refuses in peaceful difficulty, when a living Black Sun is already within 96
 * blocks, or when the spot has no room. A creation failure is logged and reported to the player.
 * When addFreshEntity throws or returns false, the event is logged with the most suspicious stack
 * frame found by culpritOf, and retryNextTick tries once more on the server thread. Only a
 * successful add starts the 200-tick cooldown and, outside creative mode, consumes one item; using
 * the item on a block runs the same path.
 */
package cn.ixvemex.generated.bboss9;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 【日食之印】—— 使用后在玩家面前召唤一只黑太阳。
 */
public final class EclipseSigilItem extends Item {
    /**
     * Logs under the mod id, which is the same logger name StarEclipse and the attribute fallback
     * use.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(GeneratedMod.MOD_ID);

    public EclipseSigilItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
                                                      InteractionHand hand) {
        // This is the stack in the hand that triggered the use, and every return hands this same
        // stack back.
        ItemStack stack = player.m_21120_(hand);

        // 客户端：直接放行，召唤只在服务端进行
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }

        // 和平难度下不召唤
        if (level.m_46791_() == Difficulty.PEACEFUL) {
            player.m_5661_(Component.m_237115_("message.eternity.peaceful"), true);
            LOGGER.info("[eternity] sigil: peaceful -> refused");
            return InteractionResultHolder.m_19100_(stack);
        }

        // 周围已经有一只活着的黑太阳 → 不召第二只。
        if (!level.m_6443_(BlackSunEntity.class, player.m_20191_().m_82400_(96),
                e -> !e.m_213877_() && e.coreHealth() > 0)
                .isEmpty()) {
            // Reached when the player's bounding box grown by 96 holds at least one Black Sun that
            // passes the first check and has coreHealth() above zero; ones at zero core health do
            // not block a new summon.
            player.m_5661_(Component.m_237115_("message.eternity.exists"), true);
            LOGGER.info("[eternity] sigil: another Black Sun is within 96 blocks -> refused");
            return InteractionResultHolder.m_19100_(stack);
        }

        // 生成位置：玩家水平朝向前方 10 格、上方 3 格。
        Vec3 dir = new Vec3(player.m_20154_().f_82479_, 0, player.m_20154_().f_82481_).m_82541_();
        // Example: looking due east at any pitch gives dir (1,0,0), so a player at (0,64,0) spawns
        // the Black Sun at (10,67,0); the vertical look component is dropped before normalising,
        // so pitch never shortens the 10 blocks.
        Vec3 spawn = player.m_20182_().m_82549_(dir.m_82490_(10.0)).m_82520_(0, 3, 0);

        BlackSunEntity boss;
        // Creation is guarded on its own so that a throwing constructor is reported with its
        // suspicious frame instead of escaping the use handler; this path uses
        // BlackSunCommand.culpritOf, while the add path below uses the local culpritOf.
        try {
            boss = GeneratedMod.BLACK_SUN.get().m_20615_(level);
        } catch (Throwable t) {
            LOGGER.error("[eternity] sigil: create() 抛异常 ✗ 最可疑 {}",
                    BlackSunCommand.culpritOf(t), t);
            player.m_5661_(Component.m_237115_("message.eternity.black_sun.fail_create"), false);
            return InteractionResultHolder.m_19100_(stack);
        }
        if (boss == null) {
            LOGGER.warn("[eternity] sigil: EntityType.create() returned null "
                    + "-> nothing to summon");
            player.m_5661_(Component.m_237115_("message.eternity.black_sun.fail_create"), false);
            return InteractionResultHolder.m_19100_(stack);
        }
        // The position is set before the room check, because that check tests the entity where it
        // now stands.
        boss.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 0, 0);
        if (!level.m_45786_(boss)) {
            player.m_5661_(Component.m_237115_("message.eternity.space"), true);
            LOGGER.info("[eternity] sigil: no room at {} -> refused", spawn);
            return InteractionResultHolder.m_19100_(stack);
        }

        boss.m_21530_();
        // addFreshEntity 可能抛异常，也可能返回 false（被别的模组拦下）；
        // 两种情况都记日志、提示玩家，并在下一个 tick 重试。
        boolean added;
        try {
            added = level.m_7967_(boss);
        } catch (Throwable t) {
            String culprit = culpritOf(t);
            LOGGER.error("[eternity] 召唤时抛异常 ✗ 最可疑的是 {}（完整栈见下）", culprit, t);
            player.m_5661_(Component.m_237110_("message.eternity.black_sun.fail_exception", culprit), false);
            // The boss is already created and positioned, so the retry re-adds this same instance
            // rather than building a new one.
            retryNextTick(level, boss, player, spawn);
            return InteractionResultHolder.m_19100_(stack);
        }
        if (!added) {
            LOGGER.warn("[eternity] sigil: addFreshEntity() returned FALSE at {} "
                    + "-> 被别的模组拦下了（看同一次事件里 BlackSunSpawnGuard 的那行日志）", spawn);
            player.m_5661_(Component.m_237115_("message.eternity.black_sun.fail_blocked"), false);
            retryNextTick(level, boss, player, spawn);
            return InteractionResultHolder.m_19100_(stack);
        }

        LOGGER.info("[eternity] sigil: summoned at {}", spawn);
        // 成功后冷却 200 tick，非创造模式消耗一个。
        player.m_36335_().m_41524_(this, 200);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        // Only this path reaches the cooldown and the consumption, because every refusal and
        // failure above returns first; a failed summon therefore costs nothing, even when the
        // retry later succeeds.
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * 在完整栈里找出「最可疑」的那一行：从顶上往下扫，跳过 MC / Forge / FML / JDK /
     * 本模组的帧，返回第一个剩下的类名和行号；找不到时返回异常类名。
     */
    private static String culpritOf(Throwable t) {
        for (StackTraceElement frame : t.getStackTrace()) {
            String cls = frame.getClassName();
            if (!cls.startsWith("net.minecraft.")
                    && !cls.startsWith("net.minecraftforge.")
                    && !cls.startsWith("cpw.mods.")
                    && !cls.startsWith("java.")
                    && !cls.startsWith("jdk.")
                    && !cls.startsWith("sun.")
                    && !cls.startsWith("cn.ixvemex.generated.bboss9.")
                    && !cls.startsWith("com.brisarel.")) {
                return cls + ":" + frame.getLineNumber();
            }
        }
        // Reached when every frame belongs to a skipped prefix or the trace is empty, giving a
        // class name such as java.lang.IllegalStateException.
        return t.getClass().getName();
    }

    /**
     * 初次召唤失败时，在服务端的下一个 tick 再尝试加入同一个实体一次。
     */
    private void retryNextTick(Level level, BlackSunEntity boss, Player player, Vec3 spawn) {
        // Outside a server level nothing is scheduled, and the failure message already sent is the
        // only outcome.
        if (!(level instanceof ServerLevel server)) return;
        // The task is queued on the server's executor, so it runs later on the server thread and
        // not inside this use call; there is exactly one retry.
        server.m_7654_().execute(() -> {
            try {
                if (server.m_8791_(boss.m_20148_()) != null) return;   // 实体已在世界中，不再重复加入
                // The player gets a message only on success; a second failure or an exception goes
                // to the log alone.
                if (server.m_7967_(boss)) {
                    LOGGER.info("[eternity] 延迟一 tick 之后召唤成功了（{}）", spawn);
                    player.m_5661_(Component.m_237115_("message.eternity.black_sun.retry_ok"), false);
                } else {
                    LOGGER.warn("[eternity] 延迟重试仍然失败（{}）—— 请把日志里 eternity 那几行发出来", spawn);
                }
            } catch (Throwable t) {
                // Exceptions are caught here so that a failing retry cannot escape the queued
                // task.
                LOGGER.error("[eternity] 延迟重试又抛异常", t);
            }
        });
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // 对方块使用时也走 use 的逻辑。
        Player player = ctx.m_43723_();
        // Without a player there is no hand to read, so the block use passes.
        if (player == null) return InteractionResult.PASS;
        // Reuses the full use logic with the context's level, player and hand, including its
        // cooldown and item consumption.
        InteractionResultHolder<ItemStack> r = m_7203_(ctx.m_43725_(), player, ctx.m_43724_());
        // The holder's result decides between the sided success value and FAIL.
        return r.m_19089_().m_19077_()
                ? InteractionResult.m_19078_(ctx.m_43725_().f_46443_)
                : InteractionResult.FAIL;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines,
                        TooltipFlag flag) {
        // The same three translation-key lines are added whatever the stack, level or flag.
        lines.add(Component.m_237115_("item.eternity.eclipse_sigil.desc")
                .m_130940_(ChatFormatting.DARK_GRAY));
        lines.add(Component.m_237115_("tooltip.eternity.sigil"));
        lines.add(Component.m_237115_("tooltip.eternity.sigil_space"));
    }

    // 始终显示附魔光效。
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
