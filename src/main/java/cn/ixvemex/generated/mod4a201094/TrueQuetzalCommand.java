/*
 * Registers a Forge-bus command tree under "eternity truequetzal" with three branches: a bare
 * summon, clear, and health with a value. Each handler gets the server level from the source, uses
 * nearby to find a true-form entity within 128 blocks, and reports through fail, which returns 0,
 * or through a success message returning 1. Summoning refuses when one is already near, then
 * creates, positions and adds the entity and only then calls TrueQuetzalSummoning.attach. Clearing
 * drops the lease record before removing the entity, and health sets the value and echoes back
 * what the entity reports.
 */
package cn.ixvemex.generated.mod4a201094;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@code /eternity truequetzal} —— 手动召唤 / 清除真身，或直接设定其血量。
 *
 * <p>需要 OP（2 级）。</p>
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TrueQuetzalCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger("eternity");

    private TrueQuetzalCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // /eternity …
        dispatcher.register(
            Commands.m_82127_("eternity")
                .then(Commands.m_82127_("truequetzal")
                    .requires(source -> source.m_6761_(2))

                    // /eternity truequetzal
                    //   在命令源位置上方两格召一只。
                    .executes(ctx -> summon(ctx.getSource()))

                    // /eternity truequetzal clear
                    //   清除附近真身的租约记录并移除它。
                    .then(Commands.m_82127_("clear")
                        .executes(ctx -> clear(ctx.getSource())))

                    // /eternity truequetzal health <浮点>
                    //   直接设定附近真身的血量，最小为 1。
                    .then(Commands.m_82127_("health")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0))
                            .executes(ctx -> health(ctx.getSource(),
                                DoubleArgumentType.getDouble(ctx, "value"))))))
        );
    }

    private static int summon(CommandSourceStack source) {
        ServerLevel level;
        // Any throwable here becomes a chat error and a 0 result instead of propagating out of the
        // command.
        try { level = source.m_81372_(); }
        catch (Throwable t) { return fail(source, "拿不到世界：" + t); }

        // Only a ServerPlayer source gives a position, facing and summoner; any other source uses
        // its own position, yaw 0 and no summoner.
        ServerPlayer player = source.m_81373_() instanceof ServerPlayer p ? p : null;
        Vec3 base = player != null ? player.m_20182_() : source.m_81371_();

        // 附近已经有一只了就不再生。
        if (nearby(level, base) != null) {
            return fail(source, "附近已经有一只了（先 /eternity truequetzal clear）");
        }

        QuetzalEntity boss;
        try {
            boss = GeneratedMod.TRUE_QUETZAL.get().m_20615_(level);
        } catch (Throwable t) {
            LOGGER.error("[eternity] truequetzal command: create() 抛异常", t);
            return fail(source, "造实体时炸了：" + t.getClass().getName()
                + "（日志里有完整栈）");
        }
        // A null from m_20615_ is handled apart from a thrown error, so both end in a message
        // rather than a crash.
        if (boss == null) {
            return fail(source, "实体造不出来（EntityType.create() 返回 null）");
        }

        Vec3 spawn = base.m_82520_(0, 2, 0);
        // Position and rotation are set before m_7967_, so the entity joins the level already in
        // place; a false result means the add was refused.
        boss.wardMove(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        boss.m_146922_(player != null ? player.m_146908_() : 0.0F);
        boss.m_146926_(0.0F);
        if (player != null) {
            boss.setSummoner(player.m_20148_());
        }

        try {
            if (!level.m_7967_(boss)) {
                return fail(source, "添加失败：有模组取消了这一次加入（看日志）");
            }
        } catch (Throwable t) {
            LOGGER.error("[eternity] truequetzal command: 添加时抛异常", t);
            return fail(source, "添加时出错：" + t.getClass().getName());
        }

        // Reached only after a successful add, so a failed or refused summon never gets attached.
        TrueQuetzalSummoning.attach(boss);

        LOGGER.info("[eternity] truequetzal command: summoned at {}", spawn);
        source.m_288197_(
            () -> Component.m_237113_("[真身] 已召唤 —— 70% 与 35% 换阶段；清场用 /eternity truequetzal clear"),
            true
        );
        return 1;
    }

    private static int clear(CommandSourceStack source) {
        ServerLevel level;
        try { level = source.m_81372_(); }
        catch (Throwable t) { return fail(source, "拿不到世界：" + t); }

        // Unlike summon, any Player entity counts here, since only its position is needed.
        Vec3 base = source.m_81373_() instanceof Player p ? p.m_20182_() : source.m_81371_();
        QuetzalEntity boss = nearby(level, base);
        if (boss == null) {
            return fail(source, "附近没有真身。");
        }

        // 先清租约记录，再移除实体。
        TrueQuetzalSummoning.clearLease(level, boss.m_20148_());
        boss.wardDiscard();
        LOGGER.info("[eternity] truequetzal command: cleared {}", boss.m_20148_());
        source.m_288197_(() -> Component.m_237113_("[真身] 已清除。"), true);
        return 1;
    }

    private static int health(CommandSourceStack source, double value) {
        ServerLevel level;
        try { level = source.m_81372_(); }
        catch (Throwable t) { return fail(source, "拿不到世界：" + t); }

        Vec3 base = source.m_81373_() instanceof Player p ? p.m_20182_() : source.m_81371_();
        QuetzalEntity boss = nearby(level, base);
        if (boss == null) {
            return fail(source, "附近没有真身。");
        }

        // The double is narrowed to float; the message then reads m_21223_ and m_21233_ back from
        // the entity, so it shows what the entity holds after the call.
        boss.wardDebugSetValue((float) value);
        source.m_288197_(() -> Component.m_237113_(
            "[真身] 血量 = " + boss.m_21223_() + " / " + boss.m_21233_()
            + "（阶段阈值 70% 与 35%）"), true);
        return 1;
    }

    /** 在 pos 周围 128 格内找真身。找不到返回 null。 */
    private static QuetzalEntity nearby(ServerLevel level, Vec3 pos) {
        // The box starts as a point at pos grown by 128 on every axis, so the search is a
        // 256-block cube rather than a sphere, and only entities passing isTrueForm are kept.
        List<QuetzalEntity> found = level.m_6443_(
            QuetzalEntity.class,
            new AABB(pos, pos).m_82400_(128.0),
            QuetzalEntity::isTrueForm
        );
        // With several matches the first list entry is returned; no distance comparison is made.
        return found.isEmpty() ? null : found.get(0);
    }

    private static int fail(CommandSourceStack source, String message) {
        // Returning 0 tells Brigadier the command did not succeed.
        source.m_81352_(Component.m_237113_("[真身] " + message));
        return 0;
    }
}
