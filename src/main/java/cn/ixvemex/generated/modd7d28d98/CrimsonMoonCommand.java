/*
 * Registers the /crimsonmoon command tree on the Forge bus, gated by m_6761_(2), with start, stop
 * and status branches that call CrimsonMoon and report back to the source. Each branch returns 1.
 */
package cn.ixvemex.generated.modd7d28d98;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = GeneratedMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CrimsonMoonCommand {
    private CrimsonMoonCommand() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Plain start runs for LAST_MINUTES, which is 5 minutes; the minutes argument accepts 1 to
        // 24 * 60 = 1440.
        dispatcher.register(Commands.m_82127_("crimsonmoon")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("start")
                        .executes(ctx -> start(ctx.getSource(), CrimsonMoon.LAST_MINUTES))
                        .then(Commands.m_82129_("minutes", IntegerArgumentType.integer(1, 24 * 60))
                                .executes(ctx -> start(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "minutes")))))
                .then(Commands.m_82127_("stop").executes(ctx -> {
                    // The stop flag also holds off the scheduled window until a later start.
                    CrimsonMoon.stop(ctx.getSource().m_81372_());
                    ctx.getSource().m_288197_(() -> Component
                            .m_237115_("command.eternity.crimsonmoon.stopped")
                            .m_130940_(ChatFormatting.DARK_PURPLE), true);
                    return 1;
                }))
                .then(Commands.m_82127_("status").executes(ctx -> {
                    ServerLevel level = ctx.getSource().m_81372_();
                    boolean now = CrimsonMoon.active(level);
                    // left is turned into whole seconds by dividing by 20 and truncating. While
                    // the moon is active "-" is shown instead, since ticksUntilNext returns 0
                    // then.
                    long left = CrimsonMoon.ticksUntilNext(level);
                    ctx.getSource().m_288197_(() -> Component.m_237110_(now
                                    ? "command.eternity.crimsonmoon.on"
                                    : "command.eternity.crimsonmoon.off",
                            now ? "-" : String.valueOf(left / 20L))
                            .m_130940_(now ? ChatFormatting.RED : ChatFormatting.GRAY), false);
                    return 1;
                })));
    }

    private static int start(CommandSourceStack source, int minutes) {
        // The forced window is timed against the level the command runs in, while
        // CrimsonMoon.onTick tests active with the Lost Sea level's own counter.
        CrimsonMoon.start(source.m_81372_(), minutes);
        source.m_288197_(() -> Component.m_237110_("command.eternity.crimsonmoon.started",
                String.valueOf(minutes)).m_130940_(ChatFormatting.RED), true);
        return 1;
    }
}
