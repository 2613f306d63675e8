/*
 * Forge event handlers that act only while a player carries the relic item, either in the
 * inventory or in a Curios slot. On such a player they cancel 30% of attacks, clamp each hurt
 * amount to 12% of the m_21233_ value, and at each server tick end undo a larger single-tick drop
 * in health that no recent hurt event explains. onHurt writes the game time into HURT_TICK and
 * guardDirectWrite reads it against LAST_SEEN. Both maps are keyed by player UUID and are cleared
 * on logout. Tooltips for the item are redrawn with a hue that depends on time and character
 * position.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 无名遗物逻辑：背包或 Curios 饰品栏中带有时 —— 闪避 30%、单次受伤上限为最大生命 12%，
 * 并拦截单 Tick 内越过该上限的直接改血。提示文本以彩虹色显示。
 */
@Mod.EventBusSubscriber(modid = "eternity")
public final class UnnamedRelic {

    /** 通用攻击的闪避概率（穿戴时）。 */
    public static final float DODGE_CHANCE = 0.30F;
    /** 单次可受伤害上限，占最大生命比例（12%，穿戴时）。 */
    public static final float DAMAGE_CAP_RATIO = 0.12F;
    /** 额外生命值（穿戴时）。 */
    public static final float HEALTH_BONUS = 100.0F;

    private static final UUID HEALTH_MODIFIER_ID =
            UUID.fromString("7c1f4a52-9e6d-4b3a-8f21-5d0c9b7e2a48");

    private UnnamedRelic() {}

    /** 无名遗物的提示文本逐字着彩虹色。 */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (ModItems.UNNAMED_RELIC == null || !ModItems.UNNAMED_RELIC.isPresent()) return;
        // Other items' tooltips are left untouched.
        if (!event.getItemStack().m_150930_(ModItems.UNNAMED_RELIC.get())) return;
        List<Component> lines = event.getToolTip();
        for (int i = 0; i < lines.size(); i++) {
            lines.set(i, rainbow(lines.get(i)));
        }
    }

    /** 按当前时间与字符位置给每个字符一个色相，组成新的文本。 */
    private static Component rainbow(Component source) {
        String text = source.getString();
        if (text.isEmpty()) return source;
        // The phase advances one hue degree every 14 ms, so a full cycle takes 5040 ms, and
        // neighbouring characters sit 14 degrees apart.
        long phase = System.currentTimeMillis() / 14L;
        MutableComponent out = Component.m_237119_();
        for (int i = 0; i < text.length(); i++) {
            float hue = (phase + i * 14L) % 360L / 360.0F;
            int rgb = hsvToRgb(hue, 0.8F, 1.0F);
            // The text is rebuilt from plain characters, so each character carries only the new
            // colour and no style from the source component.
            out.m_7220_(Component.m_237113_(String.valueOf(text.charAt(i)))
                    .m_130938_((Style style) -> style.m_178520_(rgb)));
        }
        return out;
    }

    /** HSV（各分量 0..1）转 0xRRGGBB。 */
    private static int hsvToRgb(float h, float sat, float val) {
        // Only the fractional part of h is used, scaled into six sectors; for example h = 0.5
        // gives hh = 3, which is sector 3 (r = p, g = q, b = val), a blue-dominant colour.
        float hh = (h - (float) Math.floor(h)) * 6.0F;
        int sector = (int) hh;
        float f = hh - sector;
        float p = val * (1.0F - sat);
        float q = val * (1.0F - sat * f);
        float t = val * (1.0F - sat * (1.0F - f));
        float r;
        float g;
        float b;
        switch (sector % 6) {
            case 0:
                r = val;
                g = t;
                b = p;
                break;
            case 1:
                r = q;
                g = val;
                b = p;
                break;
            case 2:
                r = p;
                g = val;
                b = t;
                break;
            case 3:
                r = p;
                g = q;
                b = val;
                break;
            case 4:
                r = t;
                g = p;
                b = val;
                break;
            default:
                r = val;
                g = p;
                b = q;
                break;
        }
        return (int) (r * 255.0F) << 16 | (int) (g * 255.0F) << 8 | (int) (b * 255.0F);
    }

    /** 玩家是否带着无名遗物（背包 → Curios 饰品栏）。 */
    public static boolean worn(ServerPlayer player) {
        if (player.m_150109_() == null || ModItems.UNNAMED_RELIC == null
                || !ModItems.UNNAMED_RELIC.isPresent()) {
            return false;
        }
        // The inventory is scanned first and the Curios lookup runs only if no slot matches.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(ModItems.UNNAMED_RELIC.get())) {
                return true;
            }
        }
        return !CurioCompat
                .findCurioStack(player, ModItems.UNNAMED_RELIC.get()).m_41619_();
    }

    /** 每个玩家 Tick 调用：刷新生命加成。 */
    public static void maintain(ServerPlayer player) {
        EndgameBaseHealth.refresh(player);
    }

    /** 玩家非空且带着无名遗物。 */
    public static boolean wornBy(ServerPlayer player) {
        return player != null && worn(player);
    }

    /** 上次 Tick 记下的血量。 */
    private static final Map<UUID, Float> LAST_SEEN = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side reaches the checks below.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        maintain(sp);            // 刷新生命加成
        guardDirectWrite(sp);    // 拦截直接改血
    }

    /**
     * 比较本 Tick 生命与上 Tick 记录：带着无名遗物且未在受伤窗口内时，
     * 若单 Tick 降幅超过最大生命的 12%，把生命设为上 Tick 值减去该上限（至少 1）。
     */
    private static void guardDirectWrite(ServerPlayer sp) {
        UUID id = sp.m_20148_();
        float cur = sp.m_21223_();
        // The reading is stored before the early returns, so a player who puts the relic on
        // already has a baseline from the previous tick.
        Float prev = LAST_SEEN.put(id, cur);           // 写回，供下 Tick 比较

        // 没有上次记录、未带遗物或已死亡 → 不参与
        if (prev == null || !worn(sp) || sp.m_21224_()) return;
        // 已判定致命的帧放行
        if (sp.getPersistentData().m_128471_("eternity:judged_lethal")) return;
        // 刚受过伤害事件的窗口内，掉血视为正常伤害
        Long hurtAt = HURT_TICK.get(id);
        // Game time within 0 to HURT_WINDOW ticks of the last hurt event lets the drop pass as
        // ordinary damage.
        if (hurtAt != null && sp.m_9236_().m_46467_() - hurtAt <= HURT_WINDOW) return;

        float cap = sp.m_21233_() * DAMAGE_CAP_RATIO;
        float delta = prev - cur;
        if (cap <= 0F || delta <= cap + 0.01F) return;

        // Example: m_21233_ returns 200, so cap is 24, and prev 150 with cur 100 gives delta 50 >
        // 24.01, so health becomes 126. With prev 24.5 the result is held at 1.
        float reverted = Math.max(1.0F, prev - cap);
        sp.m_21153_(reverted);
        LogUtils.getLogger().info("[eternity] 无名：拦下一次直接改血（{}( → {}），按上限 {} 截断",
                String.format(Locale.ROOT, "%.2f", prev), String.format(Locale.ROOT, "%.2f", cur),
                String.format(Locale.ROOT, "%.2f", cap));
    }

    /** 最近一次受伤事件发生时的游戏时间。 */
    private static final Map<UUID, Long> HURT_TICK = new ConcurrentHashMap<>();

    /** 受伤事件后多少 Tick 内的掉血不做拦截。 */
    private static final long HURT_WINDOW = 3;

    /** 下线时清理记录。 */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() == null) return;
        UUID id = event.getEntity().m_20148_();
        HURT_TICK.remove(id);
        LAST_SEEN.remove(id);
    }

    /** 记录受伤时刻，并把单次伤害截到最大生命的 12%。 */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_
                || !(event.getEntity() instanceof ServerPlayer sp) || !worn(sp)) return;
        // The time is recorded even when the amount is not clamped, so that guardDirectWrite
        // ignores this tick's drop.
        HURT_TICK.put(sp.m_20148_(), sp.m_9236_().m_46467_());
        float cap = sp.m_21233_() * DAMAGE_CAP_RATIO;
        // At HIGH priority the clamp runs before normal-priority listeners; with a cap of 24, a
        // 50-point hit becomes 24.
        if (cap > 0F && event.getAmount() > cap) {
            event.setAmount(cap);
        }
    }

    /** 带着无名遗物时以 30% 概率闪避攻击。 */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!worn(sp)) return;
        // A draw below 0.30 cancels the event, so that attack deals no damage.
        if (sp.m_217043_().m_188501_() < DODGE_CHANCE) {
            event.setCanceled(true);
        }
    }
}
