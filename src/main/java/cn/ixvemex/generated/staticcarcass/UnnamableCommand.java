/*
 * Registers an operator command that creates one UnnamableEntity and hands it to UnnamableGuard.
 * The entity is placed either six blocks ahead of the caller or at the caller's own position.
 * Three stages can fail: reading the level, computing the point, and creating and adding the
 * entity. Each failure is reported to the caller as an error and returns 0, so only a run that
 * passes all three returns 1.
 */
package cn.ixvemex.generated.staticcarcass;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class UnnamableCommand {

    private UnnamableCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The tree is eternity → unknown, which runs summon(ctx, false), with an optional trailing
        // "here" that runs summon(ctx, true). The requires predicate with argument 2 sits on the
        // unknown node, so both forms are gated by it.
        dispatcher.register(Commands.m_82127_("eternity")
                .then(Commands.m_82127_("unknown")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> summon(ctx, false))
                        .then(Commands.m_82127_("here")
                                .executes(ctx -> summon(ctx, true)))));
    }

    /**
     * The int returned is the Brigadier command result: 1 on the single success path, 0 on every
     * failure branch.
     */
    private static int summon(CommandContext<CommandSourceStack> ctx, boolean atSource) {
        CommandSourceStack source = ctx.getSource();

        ServerLevel level;
        try {
            level = source.m_81372_();
        } catch (Throwable t) {
            source.m_81352_(Component.m_237113_("[？] 拿不到世界：" + t));
            return 0;
        }

        Vec3 pos;
        try {
            // With "here" the source position is used unchanged; otherwise lookAhead puts the
            // point 6.0 blocks along the source's facing.
            pos = atSource ? source.m_81371_() : lookAhead(source, 6.0D);
        } catch (Throwable t) {
            source.m_81352_(Component.m_237113_("[？] 算不出落点：" + t));
            return 0;
        }

        try {
            // The cast assumes the registered type builds an UnnamableEntity; a null from the
            // factory is reported as an unregistered type rather than thrown.
            UnnamableEntity boss = (UnnamableEntity) GeneratedMod.UNNAMABLE.get().m_20615_(level);
            if (boss == null) {
                source.m_81352_(Component.m_237113_("[？] 创建失败（实体类型未注册）"));
                return 0;
            }
            // The boss takes the same rotation component that lookAhead treats as yaw, with the
            // second angle fixed at 0.
            boss.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, source.m_81376_().f_82471_, 0.0F);
            // m_6518_ runs before m_7967_, so the entity's set-up is done while it is not yet in
            // the level, using the value the level gives for the block at pos.
            boss.m_6518_(level, level.m_6436_(BlockPos.m_274446_(pos)),
                    MobSpawnType.COMMAND, null, null);
            level.m_7967_(boss);
            // 交给 UnnamableGuard 看守
            UnnamableGuard.attach(boss);
            // Locale.ROOT keeps a dot as decimal separator regardless of server locale, e.g. x =
            // 12.3456 prints as "12.3".
            source.m_288197_(() -> Component.m_237113_(
                    "[？] 已召唤于 " + String.format(Locale.ROOT,
                            "%.1f %.1f %.1f", pos.f_82479_, pos.f_82480_, pos.f_82481_)),
                    true);
            return 1;
        } catch (Throwable t) {
            source.m_81352_(Component.m_237113_("[？] 召唤失败：" + t));
            return 0;
        }
    }

    /** 沿来源朝向前方 distance 格取落点，高度不低于来源位置与地表中较高者。 */
    private static Vec3 lookAhead(CommandSourceStack source, double distance) {
        Vec3 eye = source.m_81371_();
        float yaw = source.m_81376_().f_82471_;
        double rad = Math.toRadians(yaw);
        // The direction is (-sin yaw, cos yaw): yaw 0 gives (0, 1), heading toward +z; yaw 90
        // gives (-1, ~0), heading toward -x.
        double dx = -Math.sin(rad);
        double dz = Math.cos(rad);
        double x = eye.f_82479_ + dx * distance;
        double z = eye.f_82481_ + dz * distance;
        int gy = source.m_81372_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.m_14107_(x), Mth.m_14107_(z));
        // The point never sits below the source: eye y 64 over ground height 70 gives 70, while
        // eye y 80 over ground 70 keeps 80.
        double y = Math.max(eye.f_82480_, gy);
        return new Vec3(x, y, z);
    }
}
