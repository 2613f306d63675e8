/*
 * Registers the /eternity blacksun command tree on the Forge bus and, when it runs, creates one
 * BlackSunEntity from GeneratedMod.BLACK_SUN, places it and adds it to the level. summon goes
 * through a fixed series of steps: get the level, create the entity, reject a null result, then
 * add it. Each failure sends a chat error and returns 0, so only a completed add returns 1.
 * culpritOf reduces a creation exception to a short stack location for that chat message.
 */
package cn.ixvemex.generated.bboss9;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@code /eternity blacksun} — 召唤黑日。
 *
 * <ul>
 *   <li>{@code /eternity blacksun} — 命令执行位置</li>
 *   <li>{@code /eternity blacksun ahead} — 玩家正前方 10 格、高 3 格</li>
 * </ul>
 * 都需要 2 级权限。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BlackSunCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger("eternity");

    private BlackSunCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The requires check is set on the "blacksun" node, so the "ahead" child is covered by it
        // too. The bare node calls summon with ahead=false and the child calls it with true.
        dispatcher.register(Commands.m_82127_("eternity")
                .then(Commands.m_82127_("blacksun")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> summon(ctx.getSource(), false))
                        .then(Commands.m_82127_("ahead")
                                .executes(ctx -> summon(ctx.getSource(), true)))));
    }

    /**
     * 找栈里第一个不属于游戏、Forge、JDK 或本模组的类，给出「类全名:行」；
     * 找不到时返回异常的类名。
     */
    public static String culpritOf(Throwable t) {
        // Frames are read from the top of the stack, so the first frame that is not skipped is the
        // one nearest the throw.
        for (StackTraceElement frame : t.getStackTrace()) {
            String cls = frame.getClassName();
            if (cls.startsWith("net.minecraft.")
                    || cls.startsWith("net.minecraftforge.")
                    || cls.startsWith("cpw.mods.")
                    || cls.startsWith("java.")
                    || cls.startsWith("jdk.")
                    || cls.startsWith("sun.")
                    || cls.startsWith("cn.ixvemex.generated.bboss9.")
                    || cls.startsWith("com.brisarel.")) {
                continue;  // 库 / 反射 / 本模组工具类：跳过
            }
            return cls + ":" + frame.getLineNumber();
        }
        // Reached when every frame is skipped or the stack is empty; only the exception class is
        // reported, with no line.
        return t.getClass().getName();
    }

    private static int summon(CommandSourceStack source, boolean ahead) {
        ServerLevel level;
        // Any throwable here ends the command before an entity exists, and the chat message uses
        // the throwable's string form.
        try {
            level = source.m_81372_();
        } catch (Throwable t) {
            source.m_81352_(Component.m_237113_("[黑日] 拿不到世界： " + t));
            return 0;
        }

        // Any executor that is not a Player gives null, and "ahead" then falls back to the source
        // position.
        Player player = source.m_81373_() instanceof Player p ? p : null;

        Vec3 spawn;
        if (ahead && player != null) {
            // Zeroing the vertical part of the look direction keeps the 10-block offset
            // horizontal, so looking down does not pull the spawn into the ground; 3 is then added
            // to y.
            Vec3 forward = new Vec3(player.m_20154_().f_82479_, 0.0, player.m_20154_().f_82481_).m_82541_();
            spawn = player.m_20182_().m_82549_(forward.m_82490_(10.0)).m_82520_(0.0, 3.0, 0.0);
        } else {
            spawn = source.m_81371_();
        }

        BlackSunEntity boss;
        try {
            // Errors are caught as well as exceptions so the command reports the failure instead
            // of failing. The full stack goes to the log and chat gets only culpritOf's location.
            boss = GeneratedMod.BLACK_SUN.get().m_20615_(level);
        } catch (Throwable t) {
            LOGGER.error("[eternity] command: create() 抛异常", t);
            source.m_81352_(Component.m_237113_("[黑日] 造实体时就炸了：" + culpritOf(t)
                    + "（很可能是有模组没给这个实体属性表 ✗ 完整栈在日志里）"));
            return 0;
        }
        // A null result is a separate failure from a throw, with its own log and chat text.
        if (boss == null) {
            LOGGER.warn("[eternity] command: EntityType.create() returned null");
            source.m_81352_(Component.m_237113_("[黑日] 实体造不出来（EntityType.create() 返回 null）"));
            return 0;
        }

        // Position, with zero yaw and pitch, and m_21530_ are applied before the add, so the
        // entity enters the level already placed.
        boss.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 0.0f, 0.0f);
        boss.m_21530_();

        try {
            // A false return means the add was refused without an exception; it is reported
            // separately from a thrown failure.
            boolean added = level.m_7967_(boss);
            if (!added) {
                LOGGER.warn("[eternity] command: addFreshEntity() returned FALSE at {} -> 被拦下了", spawn);
                source.m_81352_(Component.m_237113_(
                        "[黑日] 添加失败：有模组取消了这一次加入（看日志里 eternity 那几行）"));
                return 0;
            }
        } catch (Throwable t) {
            LOGGER.error("[eternity] command: 添加时抛异常", t);
            source.m_81352_(Component.m_237113_("[黑日] 添加时出错：" + t.getClass().getName()
                    + "（日志里有完整栈 ✗ 栈顶那个类就是元凶）"));
            return 0;
        }

        LOGGER.info("[eternity] command: summoned at {} (ahead={})", spawn, ahead);
        // The coordinates are cast to int, so they are truncated toward zero: 12.9 shows as 12 and
        // -3.7 as -3.
        source.m_288197_(
                () -> Component.m_237113_("[黑日] 已召唤于 " + (int) spawn.f_82479_
                        + " " + (int) spawn.f_82480_ + " " + (int) spawn.f_82481_
                        + " —— 如果游戏里看不到它，那说明有别的东西立刻把它移除了"),
                true);
        return 1;
    }
}
