/*
 * Runs a per-player music loop on the server. Every 20 server ticks it scans a box around each
 * player and picks one track number by priority. It sends play or stop packets only when that
 * number changes or a resend time arrives. STATE stores, per player UUID, the track last sent and
 * the level game time of its next resend; onLogout drops that entry, so a returning player starts
 * fresh. Track numbers index both RESEND and the track switch.
 */
package com.brisarel;

import cn.ixvemex.generated.bboss9.BlackSunEntity;
import cn.ixvemex.generated.bossawakeningbd19.NebulaBoss;
import cn.ixvemex.generated.mod4a201094.GeneratedMod;
import cn.ixvemex.generated.mod4a201094.QuetzalEntity;
import cn.ixvemex.generated.modd7d28d98.BossModelEntity;
import cn.ixvemex.generated.modd7d28d98.BossModels;
import cn.ixvemex.generated.staticcarcass.UnnamableEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * Boss 音乐：玩家 {@value #RANGE} 格内有对应 Boss 时，在 MUSIC 声道为其播放曲目，
 * 按曲长定时重发；换曲或离开时停止旧曲。每 20 tick 检查一次。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BossMusic {

    /** 检测 Boss 的范围（格）。 */
    private static final double RANGE = 64D;
    /** 播放音量。 */
    private static final float VOLUME = 0.75F;

    /** 各曲目的重发间隔（tick），下标为曲目编号。 */
    private static final int[] RESEND = {0, 1790, 1790, 3190, 3190, 1790, 3590, 3590, 3590};

    /** 玩家 UUID → {当前曲目编号（0 = 无）, 下次重发的游戏刻}。 */
    private static final Map<UUID, long[]> STATE = new HashMap<>();

    private BossMusic() {
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.getServer() == null) {
            return;
        }
        // The gate uses the server tick count, while resend times use each level's game time, so a
        // resend can fire up to 19 ticks after st[1] is reached.
        if (e.getServer().m_129921_() % 20 != 0) {
            return; // 每 20 tick 检查一次
        }
        for (ServerLevel level : e.getServer().m_129785_()) {
            for (ServerPlayer p : level.m_6907_()) {
                // Failures are caught per player, so one bad scan does not skip the remaining
                // players or levels.
                try {
                    tick(level, p);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static void tick(ServerLevel level, ServerPlayer p) {
        int want = desired(level, p);
        long now = level.m_46467_();
        // New entries start at track 0, so the first wanted track counts as a change and plays at
        // once.
        long[] st = STATE.computeIfAbsent(p.m_20148_(), k -> new long[]{0, 0});
        // On a change the old track is stopped before the new one starts; a change to 0 only stops
        // the old track and then records 0. Example: st = {3, 4190} and want 5 at time 2000 stops
        // track 3, plays track 5 and sets st to {5, 3790}.
        if (want != st[0]) {
            if (st[0] != 0) {
                stop(p, track((int) st[0])); // 停掉旧曲
            }
            if (want != 0) {
                play(p, track(want));
                st[1] = now + RESEND[want];
            }
            st[0] = want;
        } else if (want != 0 && now >= st[1]) {
            play(p, track(want)); // 到时重发当前曲目
            st[1] = now + RESEND[want];
        }
    }

    /**
     * 选曲优先级：BlackSun（3/4，立即返回）> Unnamable（5）> 真 Quetzal（6）> NebulaBoss（7）
     * > Quetzal（8）> Convergence（1）> 三种 BossModel（2）> 无（0）。
     */
    private static int desired(ServerLevel level, ServerPlayer p) {
        if (!p.m_6084_()) {
            return 0; // 玩家死亡时不播放
        }
        boolean unnamable = false, trueQuetzal = false, warden = false, remnant = false,
                convergence = false, god = false;
        // The search box is the player's box grown by RANGE on every axis. It is therefore a cube,
        // and entities near its corners, roughly 111 blocks away, still count.
        for (Entity e : level.m_6249_(p, p.m_20191_().m_82400_(RANGE),
                x -> x.m_6084_() && !(x instanceof ServerPlayer))) {
            if (e instanceof BlackSunEntity so) {
                // The method returns on the first BlackSun met, even if other bosses were already
                // flagged earlier in the loop.
                return so.coreMax() == 2400F ? 4 : 3; // coreMax 为 2400 时用第二首
            }
            if (e instanceof UnnamableEntity) {
                unnamable = true;
            }
            if (e instanceof QuetzalEntity q) {
                if (q.m_6095_() == GeneratedMod.TRUE_QUETZAL.get()) {
                    trueQuetzal = true;
                } else if (q.m_6095_() == GeneratedMod.QUETZAL.get()) {
                    remnant = true;
                }
            }
            if (e instanceof NebulaBoss) {
                warden = true;
            }
            if (e instanceof ConvergenceEntity) {
                convergence = true;
            }
            if (e instanceof BossModelEntity mbm) {
                // 只有这三种模型 Boss 使用该曲目
                EntityType<?> kt = mbm.m_6095_();
                if (kt == BossModels.STARLESS_WHALE.get()
                        || kt == BossModels.RING_ARBITER.get()
                        || kt == BossModels.CINDER_COLOSSUS.get()) {
                    god = true;
                }
            }
        }
        // The flags are read only after the whole scan, so the order of these tests, not the order
        // in which entities were found, decides the track.
        if (unnamable) return 5;
        if (trueQuetzal) return 6;
        if (warden) return 7;
        if (remnant) return 8;
        if (convergence) return 1;
        if (god) return 2;
        return 0;
    }

    private static RegistryObject<SoundEvent> track(int which) {
        return switch (which) {
            case 1 -> ModSounds.CONVERGENCE_MUSIC;
            case 2 -> ModSounds.LOST_SEA_MUSIC;
            case 3 -> ModSounds.BLACK_SUN_MUSIC_1;
            case 4 -> ModSounds.BLACK_SUN_MUSIC_2;
            case 5 -> ModSounds.UNNAMABLE_MUSIC;
            case 6 -> ModSounds.TRUE_QUETZAL_MUSIC;
            case 7 -> ModSounds.STARFALLEN_MUSIC;
            case 8 -> ModSounds.QUETZAL_REMNANT_MUSIC;
            // Numbers outside 1 to 8 fall back to the Convergence track; desired yields only 0 to
            // 8, and tick never passes 0 here.
            default -> ModSounds.CONVERGENCE_MUSIC;
        };
    }

    private static void play(ServerPlayer p, RegistryObject<SoundEvent> s) {
        p.f_8906_.m_9829_(new ClientboundSoundPacket(
                BuiltInRegistries.f_256894_.m_263177_(s.get()), SoundSource.MUSIC,
                p.m_20185_(), p.m_20186_(), p.m_20189_(), VOLUME, 1.0F, p.m_217043_().m_188505_()));
    }

    /** 让客户端停止该曲目。 */
    private static void stop(ServerPlayer p, RegistryObject<SoundEvent> s) {
        // The stop packet names the track by its registry id and the MUSIC source, so only that
        // track is targeted.
        ResourceLocation id = s.getId();
        p.f_8906_.m_9829_(new ClientboundStopSoundPacket(id, SoundSource.MUSIC));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Removing the entry sends no stop packet; the next login rebuilds state from track 0.
        STATE.remove(e.getEntity().m_20148_());
    }
}
