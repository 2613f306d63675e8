package cn.ixvemex.generated.mod4a201094;

/**
 * Background behind the Dissonance HUD panel: a violet haze in the lower-left corner that grows
 * with the stack count and breathes every two seconds, and above the panel one flickering shard
 * per stack. Drawn in screen units through a fill function so it needs no GUI class.
 */
public final class LawEaterDissonanceArt {
    /** The effect colour, 0xB38CFF. */
    private static final int VIOLET = 0xB38CFF;
    private static final int CRIMSON = 0xFF3B6B;

    /** A rectangle fill: left, top, right, bottom, ARGB colour. */
    @FunctionalInterface
    public interface Fill {
        void fill(int left, int top, int right, int bottom, int argb);
    }

    /**
     * @param ticks world time in ticks, wrapped every 1200 by the caller; 40 divides 1200, so the
     *              pulse has no seam at the wrap
     */
    public static void render(Fill fill, int screenWidth, int screenHeight, int stacks, float ticks) {
        int count = LawEaterDissonanceRules.clampStacks(stacks);
        if (count <= 0 || screenWidth <= 0 || screenHeight <= 0) return;
        float intensity = count / (float) LawEaterDissonanceRules.MAX_STACKS;
        float pulse = 0.5F + 0.5F * (float) Math.sin(ticks * Math.PI * 2.0 / 40.0);
        // Same top as the panel in LawEaterDissonanceOverlay.
        int top = Math.max(32, screenHeight - 89);
        int right = Math.min(screenWidth, 150);
        // Six overlapping translucent bands make a soft corner gradient.
        for (int band = 0; band < 6; band++) {
            float a = intensity * (0.10F - band * 0.014F) * (0.7F + 0.3F * pulse);
            fill.fill(0, Math.max(0, top - 8 - band * 6), Math.min(screenWidth, right + band * 10), screenHeight,
                    argb(count >= 8 ? CRIMSON : VIOLET, a));
        }
        for (int i = 0; i < count; i++) {
            int x = 10 + i * 12;
            if (x + 2 > screenWidth) break;
            int lift = Math.round(3.0F * (float) Math.sin(ticks * 0.2F + i * 1.3F));
            float a = 0.35F + 0.35F * (0.5F + 0.5F * (float) Math.sin(ticks * 0.31F + i));
            fill.fill(x, top - 10 - lift, x + 2, top - 4 - lift, argb(i >= 7 ? CRIMSON : VIOLET, a));
        }
    }

    private static int argb(int rgb, float alpha) {
        int a = Math.round(Math.max(0.0F, Math.min(1.0F, alpha)) * 255.0F);
        return a << 24 | rgb & 0xFFFFFF;
    }

    private LawEaterDissonanceArt() {
    }
}
