/*
 * Registers an operator command on the Forge event bus that asks the nearest boss to show one
 * skill without harm. Each startable SkillId becomes a literal under unknownboss preview; running
 * it searches around the player for an UnnamableEntity, takes the closest, and calls previewSkill.
 */
package cn.ixvemex.generated.staticcarcass;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Comparator;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity")
public final class BossCommands {
    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        var root = (LiteralArgumentBuilder<CommandSourceStack>) Commands.m_82127_("unknownboss")
                .requires(source -> source.m_6761_(2));
        var preview = Commands.m_82127_("preview");
        for (SkillId id : SkillId.values()) {
            // NONE and POLLUTION get no subcommand, matching canBegin, which never lets them
            // start.
            if (id == SkillId.NONE || id == SkillId.POLLUTION) continue;
            // Locale.ROOT keeps the lowercased name identical on every server locale.
            preview.then(Commands.m_82127_(id.name().toLowerCase(Locale.ROOT)).executes(context -> {
                CommandSourceStack source = context.getSource();
                ServerPlayer player = source.m_81375_();
                // Only entities passing m_6084_ count; the one with the smallest m_20280_ to the
                // player wins, and null remains if none is found.
                UnnamableEntity boss = source.m_81372_().m_6443_(UnnamableEntity.class,
                        AABB.m_165882_(player.m_20182_(), 128.0D, 96.0D, 128.0D),
                        UnnamableEntity::m_6084_).stream()
                        .min(Comparator.comparingDouble(player::m_20280_)).orElse(null);
                if (boss == null) {
                    source.m_81352_(Component.m_237113_("附近 64 格内没有「？」。"));
                    return 0;
                }
                // A false result means the current skill has not ended; returning 0 marks the
                // command as failed.
                if (!boss.previewSkill(id, player)) {
                    source.m_81352_(Component.m_237113_("当前技能尚未结束，请稍后再试。"));
                    return 0;
                }
                source.m_288197_(() -> Component.m_237113_("无伤预览：")
                        .m_7220_(Component.m_237115_(id.key()))
                        .m_130946_("；不破坏地形。"), false);
                return 1;
            }));
        }
        root.then(preview);
        event.getDispatcher().register(root);
    }

    private BossCommands() {
    }
}
