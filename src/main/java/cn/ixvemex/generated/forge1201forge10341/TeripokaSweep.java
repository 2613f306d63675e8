/*
 * Keeps a short timeline of sweep transform matrices and replays them as delayed, fading echoes.
 * record stores a copy of each pose with its swing progress, keeping frames at least 0.025 apart.
 * It clears the history when time jumps or a new swing begins. sample looks back afterimage times
 * TRAIL_SPACING and blends the two stored frames around that moment. Each instance keeps its own
 * history, and times fed out of order restart it.
 */
package cn.ixvemex.generated.forge1201forge10341;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Records recent sweep poses and samples time-delayed echoes of them. */
final class TeripokaSweep {
    record Echo(Matrix4f matrix, float alpha) {}

    private record Frame(double time, Matrix4f matrix, float progress, boolean active) {}

    private static final double RETENTION = 2.2;
    static final float TRAIL_SPACING = 0.4F;
    private final List<Frame> frames = new ArrayList<>();

    void record(double time, Matrix4f matrix, float progress) {
        // Frames at the very start or end of progress are stored but marked inactive, and sample
        // never starts an echo from them.
        boolean active = progress > 0.001F && progress < 0.999F;
        if (!frames.isEmpty()) {
            Frame last = frames.get(frames.size() - 1);
            // History restarts when time runs backwards or jumps by more than 1.0. It also
            // restarts when an active swing's progress falls by over 0.001, which signals a new
            // swing.
            boolean reset = time < last.time || time - last.time > 1.0
                    || active && last.active && progress + 0.001F < last.progress;
            if (reset) frames.clear();
            else if (time - last.time < 0.025) return;
        }
        // The matrix is copied, so the caller may keep changing its own. Frames stay at least
        // 0.025 apart, so the span divided by in sample is never zero.
        frames.add(new Frame(time, new Matrix4f(matrix), progress, active));
        // RETENTION 2.2 covers the longest look-back, 4 × 0.4 = 1.6, and the 96-frame cap bounds
        // the list.
        frames.removeIf(frame -> time - frame.time > RETENTION);
        while (frames.size() > 96) frames.remove(0);
    }

    Echo sample(double now, int afterimage) {
        double delayed = now - afterimage * TRAIL_SPACING;
        // Only echoes 1 through 4 exist, and blending needs at least two frames.
        if (afterimage < 1 || afterimage > 4 || frames.size() < 2) return null;
        for (int i = 0; i < frames.size() - 1; i++) {
            Frame before = frames.get(i), after = frames.get(i + 1);
            if (delayed < before.time || delayed > after.time || !before.active) continue;
            float t = (float) ((delayed - before.time) / (after.time - before.time));
            // The echo fades in over the first 10% of progress and out over the last 15%, so
            // progress 0.05 gives 0.5.
            float envelope = Math.min(1.0F, before.progress / 0.10F)
                    * Math.min(1.0F, (1.0F - before.progress) / 0.15F);
            // Later echoes are fainter: 0.208 for the first and 0.082 for the fourth, before the
            // envelope.
            float alpha = (0.25F - afterimage * 0.042F) * envelope;
            // If the next frame is inactive, the earlier pose is held rather than blended toward
            // it.
            Matrix4f blended = after.active ? interpolate(before.matrix, after.matrix, t)
                    : new Matrix4f(before.matrix);
            return new Echo(blended, alpha);
        }
        return null;
    }

    /**
     * Blends by parts: translation and scale linearly, rotation by slerp. It then rebuilds one
     * matrix rather than mixing matrix elements directly.
     */
    private static Matrix4f interpolate(Matrix4f a, Matrix4f b, float t) {
        Vector3f from = a.getTranslation(new Vector3f());
        Vector3f to = b.getTranslation(new Vector3f());
        Vector3f scaleA = a.getScale(new Vector3f());
        Vector3f scaleB = b.getScale(new Vector3f());
        Quaternionf rotA = a.getUnnormalizedRotation(new Quaternionf());
        Quaternionf rotB = b.getUnnormalizedRotation(new Quaternionf());
        return new Matrix4f().translationRotateScale(
                from.lerp(to, t), rotA.slerp(rotB, t), scaleA.lerp(scaleB, t));
    }
}
