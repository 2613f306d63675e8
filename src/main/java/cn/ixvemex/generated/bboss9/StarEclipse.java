/*
 * Tracks per-player Star Eclipse layers in the player's persistent data. onBlackSunHit adds a
 * layer, onHurt scales incoming damage by damageMultiplier, and onServerTick runs once per second
 * to detect crown removal and decay layers. A counted hit stores its time and a decay start set
 * grace ticks later; from then on, each check removes layers through decayedLayers and moves the
 * decay start one decay period ahead. Removing the crown zeroes the layers and blocks new ones
 * until a cooldown passes. Every tunable is read from EternityConfig on each call.
 */
package cn.ixvemex.generated.bboss9;

import com.brisarel.CurioCompat;
import com.brisarel.EternityConfig;
import com.brisarel.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 【星蚀】—— 被黑太阳命中时叠加的层数。
 *
 *   • 每次被黑太阳命中叠一层，最多 maxLayers 层。
 *   • 每层让玩家受到的伤害 +perLayer。
 *   • 最后一次叠层后 graceTicks 内没有再叠，就每 decayTicks 退一层。
 *   • 带着【星蚀之冠】时乘数改为每层减少 crownPerLayer；摘下冠会清空层数并进入冷却。
 *
 * 层数保存在玩家的持久数据里。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StarEclipse {
    private static final Logger LOGGER = LoggerFactory.getLogger("eternity");

    /**
     * This tag holds the stored layer count; reads go through layers(), so a value left above a
     * lowered maxLayers reads as the maximum.
     */
    private static final String TAG_LAYERS = "EternityStarEclipse";
    /**
     * This tag holds the game time of the last hit that added a layer; 0, which is also what a
     * missing tag reads as, means no hit yet and disables the merge check.
     */
    private static final String TAG_LAST = "EternityStarEclipseLast";
    /**
     * This tag holds the game time from which decay may start; 0 disables decay in decayedLayers.
     */
    private static final String TAG_DECAY_AT = "EternityStarEclipseDecay";
        /**
         * This tag holds the crown state seen at the previous once-per-second check, and is
         * compared against to detect removal.
         */
        private static final String TAG_CROWN = "EternityCrownWorn";

    private StarEclipse() {}

    // ──────── 配置读取 ────────
    public static boolean enabled() {
        return EternityConfig.get(EternityConfig.STAR_ECLIPSE_ENABLED);
    }

    public static double perLayer() {
        return EternityConfig.get(EternityConfig.STAR_ECLIPSE_PER_LAYER, 0.1);
    }

    public static int maxLayers() {
        return EternityConfig.get(EternityConfig.STAR_ECLIPSE_MAX_LAYERS, 10);
    }

    public static int graceTicks() {
        // Config values are in seconds and are converted at 20 ticks per second; for example, 10
        // seconds gives 200 ticks, 3 gives 60 in decayTicks, and 30 gives 600 for the crown
        // cooldown.
        return EternityConfig.get(EternityConfig.STAR_ECLIPSE_GRACE_SECONDS, 10) * 20;
    }

    public static int decayTicks() {
        return EternityConfig.get(EternityConfig.STAR_ECLIPSE_DECAY_SECONDS, 3) * 20;
    }

        public static double crownPerLayer() {
            return EternityConfig.get(EternityConfig.CROWN_REDUCTION_PER_LAYER, 0.05);
        }

        /**
         * This tag holds the game time until which onBlackSunHit adds no layers after the crown
         * was taken off.
         */
        private static final String TAG_CROWN_CD = "EternityCrownCooldown";

        public static int crownCooldownTicks() {
            return EternityConfig.get(EternityConfig.CROWN_COOLDOWN_SECONDS, 30) * 20;
        }

        /** 距上次叠层不足这么多 tick 的命中不再叠层。 */
        public static int mergeTicks() {
            return EternityConfig.get(EternityConfig.STAR_ECLIPSE_MERGE_TICKS, 10);
        }

    // ──────── 层数 ────────
    public static int layers(Player player) {
        if (player == null) return 0;
        // A null player has no layers, and the stored value is clamped to 0..maxLayers on every
        // read.
        return Math.max(0, Math.min(maxLayers(), player.getPersistentData().m_128451_(TAG_LAYERS)));
    }

    /** 受伤乘数，在 LivingHurtEvent 里使用。 */
    public static float damageMultiplier(Player player) {
        int layers = layers(player);
        if (layers <= 0) return 1f;
                // Example with perLayer 0.1 and crownPerLayer 0.05: 3 layers give 1.3 without the
                // crown and 0.85 with it.
                return crownWorn(player) ? crownMultiplier(layers) : (float) (1.0 + layers * perLayer());
    }

        /**
         * 玩家是否带着【星蚀之冠】：先查整个物品栏，再查 Curios 饰品槽。
         */
        public static boolean crownWorn(Player player) {
            if (player == null) return false;
            Item crown = ModItems.STAR_ECLIPSE_CROWN.get();
            Inventory inv = player.m_150109_();
            // Every slot index up to the inventory size is checked, then the worn curio stacks;
            // the first match returns true.
            for (int i = 0; i < inv.m_6643_(); i++) {
                if (inv.m_8020_(i).m_150930_(crown)) return true;
            }
            for (ItemStack stack : CurioCompat.wornCurioStacks(player)) {
                if (stack.m_150930_(crown)) return true;
            }
            return false;
        }

        /** 有冠的乘数 —— 层数叠得越多，乘数越小，最低 0.5。 */
        private static float crownMultiplier(int layers) {
            double m = 1.0 - layers * crownPerLayer();
            // Example: 4 layers at 0.05 give 0.8, while 12 layers would give 0.4 and are floored
            // to 0.5.
            return (float) Math.max(0.5D, m);
        }

    /** 写入层数，限制在 0 到 maxLayers 之间。 */
    private static void setLayers(Player player, int layers) {
        player.getPersistentData().m_128405_(TAG_LAYERS, Math.max(0, Math.min(maxLayers(), layers)));
    }

        /**
         * 调试用：直接设定层数。
         *
         * <p>不经过 onBlackSunHit() 的冷却和合并判断。
         */
        public static void debugSetLayers(Player player, int layers) {
            if (player == null) return;
            setLayers(player, layers);
            // Setting the last-hit time here also means a real hit within mergeTicks of this call
            // adds nothing.
            player.getPersistentData().m_128356_(TAG_LAST, player.m_9236_().m_46467_());
            // 衰减从 graceTicks 之后开始
            player.getPersistentData().m_128356_(TAG_DECAY_AT, player.m_9236_().m_46467_() + graceTicks());
        }

    // ──────── 叠层 ────────
    /**
     * 被黑太阳命中时叠一层星蚀。
     *
     * <p>两种情况不叠：
     * <ol>
     *   <li><b>摘冠冷却中</b> —— 摘下星蚀之冠后的冷却期内。</li>
     *   <li><b>连续命中</b> —— 距上次叠层不足 mergeTicks() 的命中只算一次。</li>
     * </ol>
     */
    public static void onBlackSunHit(Player player) {
        // Runs only on the server side and only while the feature is enabled.
        if (player == null || player.m_9236_().f_46443_ || !enabled()) return;
        long now = player.m_9236_().m_46467_();
        CompoundTag data = player.getPersistentData();

        // 摘冠冷却中：不叠层
        if (data.m_128454_(TAG_CROWN_CD) > now) return;

        // mergeTicks() 内的连续命中只记一层
        long last = data.m_128454_(TAG_LAST);
        // Example with mergeTicks 10: with last at 1000, a hit at 1005 is dropped and a hit at
        // 1010 adds a layer.
        if (last != 0L && now - last < mergeTicks()) return;

        // At the cap the count stays at maxLayers, but the hit time and decay start are still
        // refreshed, so steady hits keep full layers from decaying.
        int layers = Math.min(maxLayers(), layers(player) + 1);
        setLayers(player, layers);
        data.m_128356_(TAG_LAST, now);
        data.m_128356_(TAG_DECAY_AT, now + graceTicks()); // 刷新衰减起点

        // Because the count stays at the cap, this logs on every counted hit while full.
        if (layers == maxLayers()) {
            LOGGER.info("[eternity] 星蚀已叠满 {} 层（受伤 x{}）", layers, damageMultiplier(player));
        }
        show(player, "message.eternity.star_eclipse.gain", layers);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        // Zero or negative damage and non-player entities are left alone.
        if (event.getAmount() <= 0f || !(event.getEntity() instanceof Player player)) return;
        float multiplier = damageMultiplier(player);
        // Only a multiplier above 1 changes the amount. LOWEST priority makes this run after
        // listeners of higher priority.
        if (multiplier > 1f) event.setAmount(event.getAmount() * multiplier);
    }

    /**
     * 算出在 {@code now} 时刻、按 {@code decayAt} 为起点每 {@code decayTicks} 退一层，
     * {@code layers} 剩多少层。纯函数。
     */
    public static int decayedLayers(int layers, long decayAt, long now) {
        if (layers <= 0 || decayAt == 0L || now < decayAt) return layers;
        // The first step counts as soon as decayAt is reached. Example with decayTicks 60 and
        // decayAt 1000: now 1000 removes 1 layer, now 1119 removes 2, and the result never drops
        // below 0.
        long steps = (now - decayAt) / decayTicks() + 1L;
        return (int) Math.max(0L, layers - steps);
    }

    // ──────── 衰减 ────────
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !enabled()) return;
        // Runs at the end of every 20th server tick, so crown checks and decay have one-second
        // resolution.
        if (event.getServer() == null || event.getServer().m_129921_() % 20 != 0) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                // 冠的佩戴状态变化时立即处理
                boolean worn = crownWorn(player);
                CompoundTag tag = player.getPersistentData();
                // Putting the crown on only records the new state; only removal has an effect.
                if (worn != tag.m_128471_(TAG_CROWN)) {
                    tag.m_128379_(TAG_CROWN, worn);
                    if (!worn) {
                        // 摘冠：层数清零并进入冷却
                        setLayers(player, 0);
                        // The cooldown uses the game time of the player's current level, which is
                        // the same clock onBlackSunHit compares against.
                        tag.m_128356_(TAG_CROWN_CD, player.m_9236_().m_46467_() + crownCooldownTicks());
                        show(player, "message.eternity.star_eclipse.crown_lost", 0);
                        LOGGER.info("[eternity] 星蚀之冠被摘下 ⇒ 层数清零 ✗ 冷却 {} 刻", crownCooldownTicks());
                    }
                }
            int layers = layers(player);
            if (layers <= 0) continue;
            long now = player.m_9236_().m_46467_();
            long decayAt = player.getPersistentData().m_128454_(TAG_DECAY_AT);
            int next = decayedLayers(layers, decayAt, now);
            // Nothing changes before decayAt or while decay is disabled.
            if (next >= layers) continue;
            setLayers(player, next);
            // The next decay is timed from this check, not from the old decayAt, so layers leave
            // one per decay period while no hits are counted.
            player.getPersistentData().m_128356_(TAG_DECAY_AT, now + decayTicks());
            show(player, next > 0 ? "message.eternity.star_eclipse.decay" : "message.eternity.star_eclipse.clear", next);
        }
    }

    private static void show(Player player, String key, int layers) {
        if (player instanceof ServerPlayer server) {
            // The percent uses perLayer alone, whether or not the crown is worn; for example, 3
            // layers at 0.1 give 30, and the layer count and this percent are the message
            // arguments.
            int percent = (int) Math.round(layers * perLayer() * 100.0);
            server.m_5661_(Component.m_237110_(key, layers, percent), true);
        }
    }
}
