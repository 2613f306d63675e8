/*
 * Replaces the default boss bar with custom art from LawEaterBossBarArt for events named by one of
 * three translation keys, and hides a fourth kind of event that only carries shield data. State
 * lives in two maps keyed by boss-event UUID and lasts for one level. BARS keeps a lagging trail
 * and damage timing for each bar. SHIELDS keeps progress from shield events whose single argument
 * is the UUID of the bar they belong to. The tick handler counts client ticks for lastSeen stamps
 * and drops entries not seen for more than 60 ticks. A main bar reads the shield entry stored
 * under its own UUID, so it shows whatever shield event was rendered most recently.
 */
package cn.ixvemex.generated.mod4a201094;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class LawEaterBossOverlay {
    private static final String NAME_KEY = "entity.eternity.law_eater";
    private static final String SHIELD_KEY = "hud.eternity.shield_event";
    /**
     * Keyed by the m_18860_() value of the boss event. An entry is created the first time a bar
     * renders and is removed by tick once it goes unseen.
     */
    private static final Map<UUID, BarState> BARS = new HashMap<>();
    private static final Map<UUID, ShieldState> SHIELDS = new HashMap<>();
    /**
     * Held as an Object and used only for identity comparison. Any change clears both maps, so
     * state never carries over between levels.
     */
    private static Object level;
    /**
     * Gives the lastSeen stamps for both maps. It is reset together with the map clears, so no old
     * stamp can be compared against a restarted count.
     */
    private static long clientTicks;

    private LawEaterBossOverlay() {
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // This also fires on every tick while f_91073_ is null, which keeps the maps empty and the
        // counter at zero until a level appears.
        if (level != minecraft.f_91073_ || minecraft.f_91073_ == null) {
            BARS.clear();
            SHIELDS.clear();
            level = minecraft.f_91073_;
            clientTicks = 0L;
        }
        if (minecraft.f_91073_ == null || minecraft.m_91104_()) return;
        clientTicks++;
        // Purges run every 20 ticks and remove gaps over 60. For example, lastSeen 100 survives
        // the check at tick 160 (gap 60) and is removed at tick 180.
        if (clientTicks % 20L == 0L) {
            BARS.values().removeIf(bar -> clientTicks - bar.lastSeen > 60L);
            SHIELDS.values().removeIf(state -> clientTicks - state.lastSeen > 60L);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void render(CustomizeGuiOverlayEvent.BossEventProgress event) {
        // Only names built from TranslatableContents can match a key; any other event keeps its
        // default drawing.
        if (!(event.getBossEvent().m_18861_().m_214077_() instanceof TranslatableContents contents)) return;
        boolean shieldEvent = SHIELD_KEY.equals(contents.m_237508_());
        boolean trueForm = "entity.eternity.true_quetzal".equals(contents.m_237508_());
        if (!shieldEvent && !NAME_KEY.equals(contents.m_237508_()) && !trueForm) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
        // Render can see a new level before the next tick does. It clears the maps here but leaves
        // resetting clientTicks to tick.
        if (level != minecraft.f_91073_) {
            BARS.clear();
            SHIELDS.clear();
            level = minecraft.f_91073_;
        }

        if (shieldEvent) {
            // Shield events are never drawn and take no vertical space; they only feed SHIELDS.
            event.setCanceled(true);
            event.setIncrement(0);
            Object[] args = contents.m_237523_();
            if (args.length == 1) {
                String text = args[0] instanceof Component component ? component.getString() : String.valueOf(args[0]);
                try {
                    // Text that is not a valid UUID throws and is ignored, as is any argument
                    // count other than one.
                    UUID id = UUID.fromString(text);
                    ShieldState state = SHIELDS.computeIfAbsent(id, ignored -> new ShieldState());
                    state.progress = Mth.m_14036_(event.getBossEvent().m_142717_(), 0.0F, 1.0F);
                    state.lastSeen = clientTicks;
                } catch (IllegalArgumentException ignored) {
                }
            }
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        float progress = Mth.m_14036_(event.getBossEvent().m_142717_(), 0.0F, 1.0F);
        // The sampleTime value is in ticks plus the partial fraction. The fraction is dropped
        // while m_91104_() is true, so animations hold still.
        double sampleTime = minecraft.f_91073_.m_46467_()
                + (minecraft.m_91104_() ? 0.0F : event.getPartialTick());
        // A new state starts with trail equal to the current progress, so no trail shows the first
        // time a bar is seen.
        BarState state = BARS.computeIfAbsent(
                event.getBossEvent().m_18860_(), ignored -> new BarState(progress, sampleTime));
        state.update(progress, sampleTime);
        state.lastSeen = clientTicks;

        float maxWidth = 360.0F;
        // Fits the 360-wide art to the screen width minus 12 and never enlarges it. A width of 252
        // gives 240/360 ≈ 0.667, and a width of 400 gives 1.
        float scale = Math.min(1.0F, Math.max(1, graphics.m_280182_() - 12) / maxWidth);
        float x = (graphics.m_280182_() - maxWidth * scale) / 2.0F;
        float y = Math.max(2, event.getY() - 9);
        event.setCanceled(true);
        // Pushes later bars down by the scaled art height of 66 plus an 8-pixel gap. At scale
        // 0.667 this is ceil(44.0) + 8 = 52.
        event.setIncrement((int) Math.ceil(66.0F * scale) + 8);

        int phase = trueForm ? TrueQuetzalRules.phase(progress) : LawEaterBossBarArt.phase(progress);
        // For the true form, a numeric first argument replaces the phase computed from progress,
        // kept between 1 and 3.
        if (trueForm && contents.m_237523_().length > 0
                && contents.m_237523_()[0] instanceof Number number) {
            phase = Mth.m_14045_(number.intValue(), 1, 3);
        }
        // The true form at positive progress uses its own message key. Everything else uses a hud
        // key, with ".fallen" at zero progress.
        String phaseText = Component.m_237115_(trueForm && progress > 0.0F
                ? "message.eternity.true_quetzal.phase_" + phase
                : "hud.eternity" + (progress <= 0.0F ? ".fallen" : ".phase_" + phase)).getString();
        String title = event.getBossEvent().m_18861_().getString();
        // Positive health never reads 0%. For example, 0.004 rounds to 0 but is raised to 1%.
        String percent = (progress <= 0.0F ? 0 : Math.max(1, Math.round(progress * 100.0F))) + "%";
        ShieldState shield = SHIELDS.get(event.getBossEvent().m_18860_());
        // The shield bar is empty once the boss is at zero or when no shield entry exists; in the
        // second case the label shows a dash instead of a number.
        float shieldProgress = progress <= 0.0F || shield == null ? 0.0F : shield.progress;
        String shieldText = Component.m_237115_("hud.eternity.shield_label").getString()
                + " " + (shield == null ? "—" : Math.round(shieldProgress * 100.0F) + "%");

        // Push and pop are paired in try/finally, so the pose stack stays balanced even if the art
        // throws.
        graphics.m_280168_().m_85836_();
        try {
            graphics.m_280168_().m_252880_(x, y, 0.0F);
            graphics.m_280168_().m_85841_(scale, scale, 1.0F);
            LawEaterBossBarArt.render(
                    new LawEaterBossBarArt.Canvas() {
                        @Override
                        public void fill(int left, int top, int right, int bottom, int color) {
                            graphics.m_280509_(left, top, right, bottom, color);
                        }

                        @Override
                        public void text(String text, int centerX, int textY, int color) {
                            float textScale = Math.min(
                                    1.0F,
                                    232.0F / Math.max(1, minecraft.f_91062_.m_92895_(text)));
                            graphics.m_280168_().m_85836_();
                            try {
                                graphics.m_280168_().m_252880_(centerX, textY, 0.0F);
                                graphics.m_280168_().m_85841_(textScale, textScale, 1.0F);
                                graphics.m_280137_(minecraft.f_91062_, text, 0, 0, color);
                            } finally {
                                graphics.m_280168_().m_85849_();
                            }
                        }
                    },
                    progress,
                    state.trail,
                    (float) (sampleTime % 360_000.0D),
                    (float) (sampleTime - state.created),
                    Math.max(0.0F, 1.0F - (float) (sampleTime - state.lastDamage) / 6.0F),
                    title,
                    phaseText,
                    percent,
                    shieldProgress,
                    shieldText);
        } finally {
            graphics.m_280168_().m_85849_();
        }
    }

    /**
     * Tracks a trail value that holds after damage and then slides down to the current progress.
     */
    private static final class BarState {
        private float previous;
        private float trail;
        private final double created;
        private double updated;
        /**
         * Starts far in the past, so a new bar shows no flash and its trail can decay at once.
         */
        private double lastDamage = -1.0E6D;
        private long lastSeen;

        private BarState(float progress, double now) {
            this.trail = progress;
            this.previous = progress;
            this.updated = now;
            this.created = now;
        }

        private void update(float progress, double now) {
            // Capped at 10 ticks so a long gap between renders cannot drop the trail all at once;
            // a clock that moves backwards gives 0.
            double delta = Math.max(0.0D, Math.min(10.0D, now - this.updated));
            // Any drop larger than 0.0001 counts as damage and restarts the 8-tick hold.
            if (progress < this.previous - 0.0001F) this.lastDamage = now;
            if (progress > this.previous) this.trail = Math.max(this.trail, progress);
            // After the hold, the trail falls 0.012 per tick but never below progress. For
            // example, trail 0.8 with progress 0.5 and a delta of 1 gives 0.788.
            if (now - this.lastDamage > 8.0D) {
                this.trail = Math.max(progress, this.trail - (float) delta * 0.012F);
            }
            // At full progress the trail snaps to match, which clears any leftover trail after
            // healing.
            if (progress >= 1.0F) this.trail = progress;
            this.previous = progress;
            this.updated = now;
        }
    }

    private static final class ShieldState {
        private float progress;
        private long lastSeen;
    }
}
