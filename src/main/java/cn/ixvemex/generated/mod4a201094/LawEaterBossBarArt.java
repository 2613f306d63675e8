package cn.ixvemex.generated.mod4a201094;

/**
 * The Law Eater's boss bar, laid out in a 360 × 66 unit box that LawEaterBossOverlay scales to the
 * screen. It draws through a Canvas so the layout stays free of GUI classes: the title on top, the
 * health bar with its damage trail and ten notches, phase and percent under it, and the shield bar
 * with its label at the bottom.
 */
public final class LawEaterBossBarArt {
    public static final int WIDTH = 360;
    public static final int HEIGHT = 66;
    private static final int BAR_LEFT = 12;
    private static final int BAR_RIGHT = 348;
    private static final int BAR_TOP = 15;
    private static final int BAR_BOTTOM = 27;
    private static final int SHIELD_LEFT = 60;
    private static final int SHIELD_RIGHT = 300;
    private static final int SHIELD_TOP = 44;
    private static final int SHIELD_BOTTOM = 48;
    /** Ticks the bar takes to sweep in when it is first seen. */
    private static final float INTRO_TICKS = 20.0F;

    /** Where the art draws: filled rectangles and centred text, in art units. */
    public interface Canvas {
        void fill(int left, int top, int right, int bottom, int argb);

        void text(String text, int centerX, int y, int argb);
    }

    /**
     * Phase of the remnant from its health fraction, on the same quarters as its eyelid tiers:
     * 1 above half, 2 down to a quarter, 3 below.
     */
    public static int phase(float progress) {
        return progress > 0.5F ? 1 : progress > 0.25F ? 2 : 3;
    }

    /**
     * @param progress       health fraction 0..1
     * @param trail          lagging fraction that shows recently lost health
     * @param time           world time in ticks, for the shimmer
     * @param age            ticks since this bar was first seen, for the sweep-in
     * @param damageFlash    1 right after a hit, fading to 0
     * @param shieldProgress shield fraction 0..1
     */
    public static void render(Canvas canvas, float progress, float trail, float time, float age, float damageFlash,
                              String title, String phaseText, String percent, float shieldProgress, String shieldText) {
        float health = clamp(progress);
        float lag = Math.max(health, clamp(trail));
        float flash = clamp(damageFlash);
        float shield = clamp(shieldProgress);
        // The sweep-in reveals bars from the left; it never hides what is already lost.
        float intro = QuetzalMotion.smooth(Float.isFinite(age) ? age / INTRO_TICKS : 1.0F);
        int phase = phase(health);
        int barWidth = BAR_RIGHT - BAR_LEFT;

        canvas.text(title == null ? "" : title, WIDTH / 2, 2, 0xFFEBDDFF);

        // Frame and well.
        canvas.fill(BAR_LEFT - 3, BAR_TOP - 3, BAR_RIGHT + 3, BAR_BOTTOM + 3, 0xC0120A20);
        canvas.fill(BAR_LEFT - 3, BAR_TOP - 3, BAR_RIGHT + 3, BAR_TOP - 2, 0xFF8E6BD6);
        canvas.fill(BAR_LEFT - 3, BAR_BOTTOM + 2, BAR_RIGHT + 3, BAR_BOTTOM + 3, 0xFF8E6BD6);
        canvas.fill(BAR_LEFT, BAR_TOP, BAR_RIGHT, BAR_BOTTOM, 0xFF1C1030);

        int trailRight = BAR_LEFT + Math.round(barWidth * lag * intro);
        int healthRight = BAR_LEFT + Math.round(barWidth * health * intro);
        if (trailRight > healthRight) canvas.fill(healthRight, BAR_TOP, trailRight, BAR_BOTTOM, 0xFFF2DFB0);
        if (healthRight > BAR_LEFT) {
            canvas.fill(BAR_LEFT, BAR_TOP, healthRight, BAR_BOTTOM, phaseColor(phase));
            // Lighter upper third, like a glassy rim.
            canvas.fill(BAR_LEFT, BAR_TOP, healthRight, BAR_TOP + 4, 0x40FFFFFF);
            // A 16-unit shimmer runs along the bar every 168 ticks, clipped to the filled part.
            int shimmerLeft = BAR_LEFT + (int) (((time % 168.0F) + 168.0F) % 168.0F * 2.0F);
            int shimmerRight = Math.min(healthRight, shimmerLeft + 16);
            if (shimmerRight > shimmerLeft) canvas.fill(shimmerLeft, BAR_TOP, shimmerRight, BAR_BOTTOM, 0x30FFFFFF);
            if (flash > 0.0F) canvas.fill(BAR_LEFT, BAR_TOP, healthRight, BAR_BOTTOM, alpha(0xFFFFFF, flash * 0.55F));
        }
        // Ten notches, as on the vanilla NOTCHED_10 bar.
        for (int i = 1; i < 10; i++) {
            int x = BAR_LEFT + barWidth * i / 10;
            canvas.fill(x, BAR_TOP, x + 1, BAR_BOTTOM, 0x70000000);
        }

        canvas.text(phaseText == null ? "" : phaseText, 84, 31, 0xFFD9C3FF);
        canvas.text(percent == null ? "" : percent, 276, 31, health <= 0.0F ? 0xFF8A8A8A : 0xFFFFF0D8);

        canvas.fill(SHIELD_LEFT - 2, SHIELD_TOP - 2, SHIELD_RIGHT + 2, SHIELD_BOTTOM + 2, 0xB0081420);
        int shieldRight = SHIELD_LEFT + Math.round((SHIELD_RIGHT - SHIELD_LEFT) * shield * intro);
        if (shieldRight > SHIELD_LEFT) canvas.fill(SHIELD_LEFT, SHIELD_TOP, shieldRight, SHIELD_BOTTOM, 0xFF59C8FF);
        canvas.text(shieldText == null ? "" : shieldText, WIDTH / 2, SHIELD_BOTTOM + 4, 0xFFA9E4FF);
    }

    private static int phaseColor(int phase) {
        return phase == 1 ? 0xFF9B59E8 : phase == 2 ? 0xFFC64FD0 : 0xFFE5456F;
    }

    private static int alpha(int rgb, float alpha) {
        return Math.round(clamp(alpha) * 255.0F) << 24 | rgb & 0xFFFFFF;
    }

    private static float clamp(float value) {
        return Float.isFinite(value) ? Math.max(0.0F, Math.min(1.0F, value)) : 0.0F;
    }

    private LawEaterBossBarArt() {
    }
}
