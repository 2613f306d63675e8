/*
 * Each END-phase player tick, for a player that SeaOfLawsGuard.hasRelic accepts, the handler
 * raises health to WATCHDOG_FLOOR when it is lower or not finite, then strips every effect
 * SeaOfLawsEffectGuard.shouldBlock flags. On ticks where f_19797_ is a multiple of PURGE_INTERVAL,
 * it also updates a per-UUID pin record. If the player has stood still for enough samples while
 * the movement-speed attribute is locked or the relic was just lost, and movement keys are held,
 * it removes non-minecraft effects and moves the player along the look direction. Each such tick
 * ends with a second purge and an absorption top-up.
 */
package com.brisarel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 《万象》持有者的防御：血量下限、有害效果清除、定身脱困与吸收护盾。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
@SuppressWarnings("unused") // Forge registers subscribed handlers and adapters by reflection.
public final class SeaOfLawsDefense {

    public static final int PURGE_INTERVAL = 20;
    public static final float ABSORPTION_RATIO = 2.0f;
    public static final float WATCHDOG_FLOOR = 200.0f;
    public static final boolean SHOW_MESSAGES = false;
    public static final double PIN_SPEED_LOCKED = 0.02;
    public static final int PIN_TICKS = 60;
    public static final double PIN_SAMPLE_MOVE = 0.3;
    public static final double PIN_PUSH = 1.0;
    public static final double PIN_HOSTILE_RANGE = 32.0;
    public static final int PIN_NOTIFY_INTERVAL = 60;
    public static final int HARD_ESCAPE_INTERVAL = 40;
    public static final double HARD_ESCAPE_DISTANCE = 10.0;
    /**
     * Keyed by player UUID and touched only from onPlayerTick; a record is created on the first
     * sampled tick and then reused and updated in place.
     */
    private static final Map<UUID, double[]> PIN = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        Player player = event.player;
        if (!SeaOfLawsGuard.hasRelic(player)) return;

        // 血量低于下限（或非有限值）时拉回下限，但不超过最大血量。
        final float healthFloor = WATCHDOG_FLOOR;
        float realHp = player.m_21223_();
        if (!Float.isFinite(realHp) || realHp < healthFloor) {
            // The nested max/min resolves to WATCHDOG_FLOOR whatever the max health is: with max
            // 20, min gives 20 and max then gives 200; with max 500, min gives 200 and max gives
            // 200.
            player.m_21153_(Math.max(healthFloor, Math.min(healthFloor, player.m_21233_())));
            player.f_20919_ = 0;
            player.f_20916_ = 0;
        }
        // Runs on every tick before the PURGE_INTERVAL gate, so flagged effects are stripped each
        // tick and not only on sampled ones.
        purgeHarmful(player);

        if (player.f_19797_ % PURGE_INTERVAL != 0) return;

        // pin：x, y, z, 原地不动的 tick 数, -, 推动次数, 上次强制脱困的时间。
        long now = player.m_9236_().m_46467_();
        double[] pin = PIN.get(player.m_20148_());
        if (pin == null) {
            // Slots 3 to 6 start at zero; a zero in pin[6] lets the first hard escape fire as soon
            // as the world time exceeds HARD_ESCAPE_INTERVAL.
            pin = new double[]{player.m_20185_(), player.m_20186_(), player.m_20189_(), 0, 0, 0, 0};
            PIN.put(player.m_20148_(), pin);
        }

        // 采样位移：超过 PIN_SAMPLE_MOVE 视为在移动并清零，否则累计原地时间。
        double moved = Math.abs(player.m_20185_() - pin[0])
                + Math.abs(player.m_20186_() - pin[1])
                + Math.abs(player.m_20189_() - pin[2]);
        // Reaching here needs f_19797_ to be a multiple of 20, which is also a multiple of 10, so
        // this test holds on every tick that gets this far.
        if (player.f_19797_ % 10 == 0) {
            if (moved > PIN_SAMPLE_MOVE) {
                pin[0] = player.m_20185_(); pin[1] = player.m_20186_(); pin[2] = player.m_20189_(); pin[3] = 0;
            } else {
                pin[0] = player.m_20185_(); pin[1] = player.m_20186_(); pin[2] = player.m_20189_();
                // Each still sample adds 10, so PIN_TICKS 60 needs six still samples in a row. The
                // move is the sum of the axis distances: 0.1 + 0.1 + 0.05 = 0.25 counts as still,
                // while any sample above 0.3 resets the count.
                pin[3] += 10;
            }
        }
        // 移动速度属性被压到极低或非有限值时视为被锁。
        double speedNow = 1.0;
        AttributeInstance pinSpeedAttr = player.m_21051_(Attributes.f_22279_);
        if (pinSpeedAttr != null) speedNow = pinSpeedAttr.m_22135_();
        // A missing attribute leaves speedNow at 1.0, which never counts as locked.
        boolean speedLocked = !Double.isFinite(speedNow) || speedNow < PIN_SPEED_LOCKED;
        // 刚才还持有、但手上和饰品栏都已找不到圣物。
        boolean revoked = SeaOfLawsOwnership.recentlyOwned(player) && !SeaOfLawsOwnership.rawHasRelic(player);
        // 玩家正在按方向键。
        boolean intendsToMove = Math.abs(player.f_20902_) > 0.01f || Math.abs(player.f_20900_) > 0.01f;
        // All three conditions are required; holding still with no keys pressed, or standing still
        // while able to move, does nothing.
        if (pin[3] >= PIN_TICKS && (speedLocked || revoked) && intendsToMove) {
            // 被定住：清除所有非原版效果，并沿视线方向推动玩家。
            List<MobEffectInstance> nonVanilla = new ArrayList<>();
            // Matches are collected first and removed in a second loop, so the effect collection
            // is not changed while it is being iterated.
            for (MobEffectInstance inst : player.m_21220_()) {
                net.minecraft.resources.ResourceLocation key =
                        net.minecraft.core.registries.BuiltInRegistries.f_256974_.m_7981_(inst.m_19544_());
                // Effects whose registry key is null are kept; only keys with a namespace other
                // than "minecraft" are removed.
                if (key != null && !key.m_135827_().equals("minecraft")) nonVanilla.add(inst);
            }
            for (MobEffectInstance inst : nonVanilla) player.m_21195_(inst.m_19544_());
            net.minecraft.world.phys.Vec3 look = player.m_20154_();
            // Only the x and z parts of the look vector are scaled and y is kept. For example, a
            // look of (0.6, -0.2, 0.8) shifts the player 0.6 in x and 0.8 in z.
            player.m_6021_(player.m_20185_() + look.f_82479_ * PIN_PUSH, player.m_20186_(),
                    player.m_20189_() + look.f_82481_ * PIN_PUSH);
            pin[5] += PIN_PUSH;
            // 每 HARD_ESCAPE_INTERVAL tick 至多一次：向前 HARD_ESCAPE_DISTANCE 并抬高 2 格强制脱困。
            if (now - pin[6] > HARD_ESCAPE_INTERVAL) {
                pin[6] = now;
                // Computed from the position after the PIN_PUSH move, so the two moves together
                // carry the player about 11 blocks along the look direction and 2 blocks up.
                double dirX = player.m_20185_() + look.f_82479_ * HARD_ESCAPE_DISTANCE;
                double dirZ = player.m_20189_() + look.f_82481_ * HARD_ESCAPE_DISTANCE;
                player.m_6021_(dirX, player.m_20186_() + 2, dirZ);
                player.m_183634_();
            }
        }

        purgeHarmful(player);

        // 吸收护盾补足到最大血量的 ABSORPTION_RATIO 倍。
        float cap = player.m_21233_() * ABSORPTION_RATIO;
        // Max health 20 gives a cap of 40; absorption of 15 is raised to 40. A non-finite or zero
        // cap is skipped, and absorption already at or above the cap is left alone.
        if (Float.isFinite(cap) && cap > 0 && player.m_6103_() < cap) {
            player.m_7911_(cap);
        }
    }

    @SubscribeEvent
    public static void onTeleport(EntityTeleportEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!SeaOfLawsGuard.hasRelic(player)) return;
        // 不取消传送。
    }

    /**
     * 移除持有者身上所有被 shouldBlock 判定为有害的效果。
     */
    private static void purgeHarmful(Player player) {
        // Collect-then-remove, so removal does not alter the effect collection during iteration.
        List<MobEffectInstance> removable = new ArrayList<>();
        for (MobEffectInstance effect : player.m_21220_()) {
            if (SeaOfLawsEffectGuard.shouldBlock(effect.m_19544_())) {
                removable.add(effect);
            }
        }
        for (MobEffectInstance effect : removable) {
            player.m_21195_(effect.m_19544_());
        }
    }

    /** 诊断：列出持有者身上的效果（名称、等级、剩余时长）。 */
    private static void reportEffects(Player player) {
        StringBuilder sb = new StringBuilder("当前效果：");
        for (MobEffectInstance inst : player.m_21220_()) {
            net.minecraft.resources.ResourceLocation key =
                    net.minecraft.core.registries.BuiltInRegistries.f_256974_.m_7981_(inst.m_19544_());
            sb.append(key == null ? "?" : key.toString())
                    .append("(等级").append(inst.m_19564_() + 1)
                    .append(", ").append(inst.m_19557_()).append("刻) ");
        }
        player.m_5661_(Component.m_237113_(sb.toString()), false);
    }

    private static boolean holds(Player player) {
        if (ModItems.SEA_OF_LAWS == null || !ModItems.SEA_OF_LAWS.isPresent()) return false;
        ItemStack main = player.m_21205_();
        if (!main.m_41619_() && main.m_150930_(ModItems.SEA_OF_LAWS.get())) return true;
        ItemStack off = player.m_21206_();
        if (!off.m_41619_() && off.m_150930_(ModItems.SEA_OF_LAWS.get())) return true;
        return !CurioCompat.findCurioStack(player, ModItems.SEA_OF_LAWS.get()).m_41619_();
    }

    private SeaOfLawsDefense() {}
}
