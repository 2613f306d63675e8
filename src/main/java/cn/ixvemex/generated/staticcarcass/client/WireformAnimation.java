/*
 * Holds the timing and color math the wireform renderer uses each frame. A Palette checks its
 * loaded settings, picks which edge a heartbeat brightens, and colors any point along an edge
 * through the shared HSV conversion. A Dropout picks an edge to hide for one client frame. Both
 * edge picks feed a cycle number and the entity id through hash, so the same entity and cycle
 * always give the same edge without shared state. The other Palette methods rely on the ranges
 * validate checks: color indexes vertexHues and divides by flowPeriodTicks.
 */
package cn.ixvemex.generated.staticcarcass.client;

/** Pure timing and color formulas for the wireform renderer. */
final class WireformAnimation {
    private WireformAnimation() {}

    /** Linear angle over one period; the sign of the period sets the direction. */
    static double angle(double tick, double periodTicks) {
        // Java % keeps the sign of tick, so negative ticks give negative fractions. Tick 30 with
        // period -40 gives 0.75 of a reversed turn, -1.5 pi; a period of zero gives NaN.
        return tick % Math.abs(periodTicks) / Math.abs(periodTicks)
            * Math.PI * 2.0 * Math.signum(periodTicks);
    }

    static final class Palette {
        double saturation;
        double value;
        double flowPeriodTicks;
        double heartbeatValue;
        double[] vertexHues;
        int colorSegments;
        int heartbeatIntervalTicks;
        int heartbeatDurationTicks;

        /**
         * Throws on the first bad value. It checks that saturation, value and heartbeatValue lie
         * in [0, 1], the heartbeat is brighter than value, the flow period is positive, there are
         * 6–64 color segments, the duration is shorter than a positive interval, and each vertex
         * has one hue in [0, 1).
         */
        void validate(int vertexCount) {
            for (double component : new double[] {
                this.saturation, this.value, this.heartbeatValue
            }) {
                if (!Double.isFinite(component) || component < 0.0 || component > 1.0) {
                    throw new IllegalStateException("Invalid rainbow palette");
                }
            }
            if (this.heartbeatValue <= this.value || !Double.isFinite(this.flowPeriodTicks)
                || this.flowPeriodTicks <= 0.0 || this.colorSegments < 6
                || this.colorSegments > 64 || this.heartbeatIntervalTicks <= 0
                || this.heartbeatDurationTicks <= 0
                || this.heartbeatDurationTicks >= this.heartbeatIntervalTicks) {
                throw new IllegalStateException("Invalid rainbow flow or heartbeat timing");
            }
            if (this.vertexHues == null || this.vertexHues.length != vertexCount) {
                throw new IllegalStateException("Each wireform vertex needs a shared hue");
            }
            for (double hue : this.vertexHues) {
                if (!Double.isFinite(hue) || hue < 0.0 || hue >= 1.0) {
                    throw new IllegalStateException("Invalid wireform vertex hue");
                }
            }
        }

        /** -1 or the one edge whose hash was chosen for the current short heartbeat. */
        int pulseEdge(double tick, int entityId, int edgeCount) {
            // Half an interval passes before the first beat. For example, interval 40 and duration
            // 4 light an edge from tick 20 up to 24, from 60 up to 64, and so on.
            double heartbeatTick = tick - this.heartbeatIntervalTicks * 0.5;
            if (heartbeatTick < 0) return -1;
            long cycle = (long) Math.floor(heartbeatTick / this.heartbeatIntervalTicks);
            if (heartbeatTick - (double) cycle * this.heartbeatIntervalTicks
                >= this.heartbeatDurationTicks) return -1;
            // hash stays below 1, so the index is always 0 to edgeCount - 1.
            return (int) Math.floor(hash(cycle * 911L + entityId * 137L + 29L) * edgeCount);
        }

        /**
         * Hue runs the shortest way between the edge's vertex hues, shifted by the flow. The
         * heartbeat may brighten one edge, but never changes its hue.
         */
        float[] color(double tick, int from, int to, double t, boolean pulsed) {
            double flow = tick % this.flowPeriodTicks / this.flowPeriodTicks;
            double a = this.vertexHues[from];
            // Wraps the difference into [-0.5, 0.5]. Hues 0.9 and 0.1 give +0.2, so the hue passes
            // through 0 instead of crossing 0.5.
            double shortestNegative = this.vertexHues[to] - a;
            if (shortestNegative > 0.5) shortestNegative -= 1.0;
            if (shortestNegative < -0.5) shortestNegative += 1.0;
            // At t = 1 the exact end hue is used, so an edge's last section meets the vertex color
            // that other edges compute.
            double structural = t == 1.0 ? this.vertexHues[to] : a + shortestNegative * t;
            double hue = structural + flow;
            hue -= Math.floor(hue);
            // The brightening is zero at both vertices and rises with a smoothstep to full at t =
            // 0.2, staying full until 0.8. Shared corners therefore never flash.
            double pulse = Math.max(0.0, Math.min(1.0, Math.min(t, 1.0 - t) * 5.0));
            pulse = pulse * pulse * (3.0 - 2.0 * pulse);
            double v = this.value + (pulsed ? (this.heartbeatValue - this.value) * pulse : 0.0);
            return hsv(hue, this.saturation, v);
        }
    }

    private static float[] hsv(double h, double s, double v) {
        double scaled = h * 6.0;
        // color passes h in [0, 1), so sector is 0–5; % 6 folds a 6 back to sector 0.
        int sector = (int) Math.floor(scaled);
        double fraction = scaled - sector;
        float value = (float) v;
        float p = (float) (v * (1.0 - s));
        float q = (float) (v * (1.0 - fraction * s));
        float t = (float) (v * (1.0 - (1.0 - fraction) * s));
        return switch (sector % 6) {
            case 0 -> new float[] {value, t, p};
            case 1 -> new float[] {q, value, p};
            case 2 -> new float[] {p, value, t};
            case 3 -> new float[] {p, q, value};
            case 4 -> new float[] {t, p, value};
            default -> new float[] {value, p, q};
        };
    }

    /** Client-frame deduplicating rising-edge tracker. */
    static final class Dropout {
        private long lastCycle = Long.MIN_VALUE;
        private long lastFrame = Long.MIN_VALUE;
        private int hiddenEdge = -1;

        int edge(long gameTick, long frame, int intervalTicks, int entityId, int edgeCount) {
            // Repeated calls in one frame get the same answer, so both draws of the stasis path
            // hide the same edge.
            if (frame == this.lastFrame) return this.hiddenEdge;
            long cycle = Math.floorDiv(gameTick, intervalTicks);
            // An edge is hidden only in the frame right after the game tick enters a new interval,
            // and only if the previous call came in the frame just before. A first call or a
            // skipped frame gives -1, and the next frame clears the hidden edge again.
            boolean boundary = this.lastCycle != Long.MIN_VALUE && cycle > this.lastCycle
                && frame == this.lastFrame + 1L;
            this.hiddenEdge = boundary
                ? (int) Math.floor(hash(cycle * 317L + entityId * 101L) * edgeCount) : -1;
            this.lastCycle = cycle;
            this.lastFrame = frame;
            return this.hiddenEdge;
        }
    }

    static double hash(long value) {
        // The shifts and multiplies mix the input bits. Only the low 16 bits are kept, giving
        // 65536 evenly spaced values in [0, 1).
        value = (value ^ (value >>> 33)) * 0xff51afd7ed558ccdL;
        value = (value ^ (value >>> 33)) * 0xc4ceb9fe1a85ec53L;
        value ^= value >>> 33;
        return ((value) & 0xFFFFL) / 65536.0;
    }
}
