/*
 * Decides two relic powers for a server player: whether the Star Eclipse crown is worn, which
 * StarEclipse.crownWorn answers, and whether the worn Six-Winged Echo may fire. The echo's
 * cooldown lives in the player's persistent data as the game time it becomes ready again, so it
 * survives relogs.
 */
package cn.ixvemex.generated.mod92f92620;

import cn.ixvemex.generated.bboss9.StarEclipse;

import com.brisarel.CurioCompat;
import com.brisarel.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * 遗物之力：六翼回响（佩戴时触发）与星蚀之冠（加冕）的判定。
 */
public final class RelicPowers {

    /** 六翼回响两次触发之间的冷却（tick）。 */
    public static final int ECHO_COOLDOWN_TICKS = 600;

    /**
     * Missing from fresh persistent data, this key reads as 0, so the first trigger always passes
     * the cooldown check.
     */
    private static final String TAG_ECHO_READY = "EternityEchoReadyAt";

    private RelicPowers() {}

    /** 玩家带着星蚀之冠即为加冕（物品栏或饰品槽，与星蚀的判定一致）。 */
    public static boolean crownedBy(ServerPlayer player) {
        return player != null && StarEclipse.crownWorn(player);
    }

    /** 玩家身上（饰品槽优先，其次物品栏）的六翼回响；没有时为空堆。 */
    public static ItemStack wornEcho(ServerPlayer player) {
        // The registry entry may be absent or unresolved, so the lookup falls back to the empty
        // stack.
        if (player == null || ModItems.SIX_WINGED_ECHO == null || !ModItems.SIX_WINGED_ECHO.isPresent()) {
            return ItemStack.f_41583_;
        }
        return CurioCompat.findCurioStack(player, ModItems.SIX_WINGED_ECHO.get());
    }

    /**
     * 触发佩戴着的六翼回响：戴着且冷却已过时记下下次可用的时刻、在动作栏提示，并返回 true；
     * 否则返回 false。
     */
    public static boolean triggerWornEcho(ServerPlayer player) {
        if (wornEcho(player).m_41619_()) {
            return false;
        }
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        // Triggered at tick 1000, the echo stores 1600; ticks 1000 to 1599 are rejected.
        if (now < data.m_128454_(TAG_ECHO_READY)) {
            return false;
        }
        data.m_128356_(TAG_ECHO_READY, now + ECHO_COOLDOWN_TICKS);
        // The true flag shows the message on the action bar, not in chat.
        player.m_5661_(Component.m_237115_("message.eternity.six_winged_echo_triggered"), true);
        return true;
    }
}
