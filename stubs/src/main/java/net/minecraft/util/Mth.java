// Stand-in for Minecraft's Mth (not the real game): the math helpers the mod calls (trig, clamp, lerp, floor, HSV).
package net.minecraft.util;

public class Mth {
    private Mth() {
    }

    public static float m_14031_(float radians) { return (float) Math.sin(radians); } // sin

    public static float m_14089_(float radians) { return (float) Math.cos(radians); } // cos

    public static float m_14116_(float value) { return (float) Math.sqrt(value); } // sqrt

    public static int m_14107_(double value) { return (int) Math.floor(value); } // floor

    public static int m_14143_(float value) { return (int) Math.floor(value); } // floor

    public static int m_14167_(float value) { return (int) Math.ceil(value); } // ceil

    public static int m_14045_(int value, int min, int max) { return Math.min(Math.max(value, min), max); } // clamp

    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); } // clamp

    public static double m_14008_(double value, double min, double max) { return value < min ? min : Math.min(value, max); } // clamp

    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); } // lerp

    /** wrapDegrees: the same angle in -180 (inclusive) .. 180 (exclusive). */
    public static float m_14177_(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** rotLerp: from start toward end by delta, the short way round (degrees). */
    public static float m_14189_(float delta, float start, float end) { return start + delta * m_14177_(end - start); }

    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); } // lerp

    public static double m_14136_(double y, double x) { return Math.atan2(y, x); } // atan2

    /** hsvToRgb: hue, saturation and value in 0..1 to a packed 0xRRGGBB. */
    public static int m_14169_(float hue, float saturation, float value) {
        float h = (hue - (float) Math.floor(hue)) * 6.0F;
        int sector = (int) h % 6;
        float f = h - (int) h;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r;
        float g;
        float b;
        switch (sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        return m_14045_((int) (r * 255.0F), 0, 255) << 16 | m_14045_((int) (g * 255.0F), 0, 255) << 8 | m_14045_((int) (b * 255.0F), 0, 255);
    }
}
