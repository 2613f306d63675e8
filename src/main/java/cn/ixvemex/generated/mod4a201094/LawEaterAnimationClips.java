package cn.ixvemex.generated.mod4a201094;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Authored action poses, added on top of whatever QuetzalModel has already posed. A clip is a set
 * of keyframe tracks over the action's progress 0..1, eased between keys. Clips are numbered by
 * action (1 feather … 10 nova; 5 spawn, 6 death); the ultimate reuses clip 10 with its own
 * progress. Attack clips key wind-up at 0.45 and the strike at 0.7, where QuetzalMotion.cycle puts
 * the hit tick, and return to rest at 1. Values are degrees for rotations and pixels for offsets;
 * wing and feather values are written for the right side and mirrored for the left.
 */
public final class LawEaterAnimationClips {
    public static final int X_ROT = 0;
    public static final int Y_ROT = 1;
    public static final int Z_ROT = 2;
    public static final int X = 3;
    public static final int Y = 4;
    public static final int Z = 5;
    private static final float RAD = ((float) Math.PI) / 180F;
    private static final float[] ATTACK_KEYS = {0.0F, 0.45F, 0.7F, 1.0F};
    private static final Clip[] CLIPS = new Clip[11];

    static {
        // 1 悬翎齐射: wings draw back, then fling forward.
        CLIPS[QuetzalEntity.FEATHER] = attack()
                .wings(Z_ROT, -35F, 25F).wings(Y_ROT, 20F, -30F)
                .part("body", X_ROT, -8F, 6F).part("head", X_ROT, -10F, 8F).part("jaw", X_ROT, 4F, 18F);
        // 2 横扫: the body coils one way and lashes the other, the tail following.
        CLIPS[QuetzalEntity.SWEEP] = attack()
                .part("body", Y_ROT, -30F, 40F).tail(Y_ROT, 15F, -25F).wings(Z_ROT, -15F, 30F);
        // 3 星空裂隙: the neck rears and the jaw opens wide on release.
        CLIPS[QuetzalEntity.RIFT] = attack()
                .part("neck", X_ROT, -20F, 15F).part("head", X_ROT, -15F, 10F).part("jaw", X_ROT, 5F, 30F)
                .part("body", Y, -2F, 0F);
        // 4 俯冲: wings tuck back and the body pitches down into the dive.
        CLIPS[QuetzalEntity.DIVE] = attack()
                .part("body", X_ROT, -15F, 35F).part("body", Y, 0F, 3F).wings(Z_ROT, -40F, -60F).tail(X_ROT, -4F, -10F);
        // 5 登场: coiled and folded at first, rearing with a roar at ticks 36 and 70 of 100.
        CLIPS[QuetzalEntity.SPAWN] = new Clip(new float[]{0.0F, 0.36F, 0.5F, 0.7F, 1.0F})
                .part("body", X_ROT, 40F, -15F, 0F, -20F, 0F).part("body", Y, 10F, -2F, 0F, -3F, 0F)
                .wings(Z_ROT, 70F, -30F, 0F, -40F, 0F)
                .part("neck", X_ROT, 40F, -30F, 0F, -35F, 0F).part("jaw", X_ROT, 0F, 35F, 5F, 40F, 0F)
                .tail(Y_ROT, 30F, 0F, 0F, 0F, 0F);
        // 6 死亡: a last cry at tick 70 of 120, collapse by 106, held to the end.
        CLIPS[QuetzalEntity.DEATH] = new Clip(new float[]{0.0F, 0.58F, 0.88F, 1.0F})
                .part("body", X_ROT, 0F, -25F, 50F, 60F).part("body", Y, 0F, -3F, 10F, 14F)
                .wings(Z_ROT, 0F, -50F, 60F, 75F)
                .part("neck", X_ROT, 0F, -35F, 40F, 45F).part("head", X_ROT, 0F, -10F, 25F, 30F)
                .part("jaw", X_ROT, 0F, 40F, 10F, 8F).tail(X_ROT, 0F, 5F, 12F, 14F);
        // 7 噬命虹吸: jaw agape toward the locked victim, wings cupped.
        CLIPS[QuetzalEntity.SIPHON] = attack()
                .part("head", X_ROT, 10F, -5F).part("jaw", X_ROT, 30F, 45F).part("body", X_ROT, -6F, -10F)
                .wings(Z_ROT, -20F, -25F);
        // 8 坠星羽雨: wings raised high, then beaten down as the stars fall.
        CLIPS[QuetzalEntity.STAR_RAIN] = attack()
                .wings(Z_ROT, -55F, 20F).part("body", X_ROT, -12F, 5F).part("head", X_ROT, -25F, 10F)
                .floating(Y, -1.5F, 1.0F);
        // 9 虚渊涡流: a twisting wind-up and counter-twist.
        CLIPS[QuetzalEntity.VORTEX] = attack()
                .part("body", Y_ROT, 25F, -25F).tail(Y_ROT, -10F, 20F).wings(Y_ROT, 30F, -20F);
        // 10 蚀律震环 (also the ultimate): gather with wings up, burst outward.
        CLIPS[QuetzalEntity.NOVA] = attack()
                .part("body", X_ROT, -10F, 0F).part("body", Y, 2F, -3F).wings(Z_ROT, -60F, 45F)
                .floating(X, 0.5F, 2.0F).part("neck", X_ROT, -25F, 10F).part("jaw", X_ROT, 10F, 35F);
    }

    /**
     * Adds clip's pose at progress to the named parts. Unknown clips (0 idle, 11) add nothing, and
     * parts missing from the map are skipped.
     */
    public static void apply(Map<String, ModelPart> parts, int clip, float progress) {
        if (clip < 0 || clip >= CLIPS.length || CLIPS[clip] == null) return;
        float p = Float.isFinite(progress) ? Math.max(0.0F, Math.min(1.0F, progress)) : 0.0F;
        CLIPS[clip].apply(parts, p);
    }

    private static Clip attack() {
        return new Clip(ATTACK_KEYS);
    }

    private record Track(String part, int channel, float[] values) {
    }

    private static final class Clip {
        private final float[] keys;
        private final List<Track> tracks = new ArrayList<>();

        private Clip(float[] keys) {
            this.keys = keys;
        }

        /**
         * Values for every key, or for attack clips just (wind-up, strike) with rest at both ends.
         */
        private float[] expand(float... values) {
            if (values.length == keys.length) return values;
            if (keys == ATTACK_KEYS && values.length == 2) return new float[]{0.0F, values[0], values[1], 0.0F};
            throw new IllegalArgumentException("clip track needs " + keys.length + " values");
        }

        private Clip part(String name, int channel, float... values) {
            tracks.add(new Track(name, channel, expand(values)));
            return this;
        }

        /** Both sides of every wing tier; outer tiers move less. */
        private Clip wings(int channel, float... values) {
            float[] right = expand(values);
            for (int tier = 0; tier < 3; tier++) {
                float scale = 1.0F - tier * 0.15F;
                tracks.add(new Track("wing_r_" + tier, channel, scaled(right, scale)));
                tracks.add(new Track("wing_l_" + tier, channel, scaled(right, mirrored(channel) ? -scale : scale)));
            }
            return this;
        }

        private Clip floating(int channel, float... values) {
            float[] right = expand(values);
            for (int tier = 0; tier < 3; tier++) {
                for (int k = 0; k < 3; k++) {
                    tracks.add(new Track("floating_r_" + tier + "_" + k, channel, right));
                    tracks.add(new Track("floating_l_" + tier + "_" + k, channel, scaled(right, mirrored(channel) ? -1.0F : 1.0F)));
                }
            }
            return this;
        }

        /** Spread over the ten segments, each a little less than the one before. */
        private Clip tail(int channel, float... values) {
            float[] base = expand(values);
            for (int i = 0; i < 10; i++) tracks.add(new Track("tail_" + i, channel, scaled(base, 1.0F - i * 0.06F)));
            return this;
        }

        private void apply(Map<String, ModelPart> parts, float p) {
            // Segment of the key list that holds p, eased with smoothstep.
            int segment = 0;
            while (segment < keys.length - 2 && p > keys[segment + 1]) segment++;
            float span = keys[segment + 1] - keys[segment];
            float t = QuetzalMotion.smooth(span <= 0.0F ? 1.0F : (p - keys[segment]) / span);
            for (Track track : tracks) {
                ModelPart part = parts.get(track.part());
                if (part == null) continue;
                float value = track.values()[segment] + (track.values()[segment + 1] - track.values()[segment]) * t;
                switch (track.channel()) {
                    case X_ROT -> part.f_104203_ += value * RAD;
                    case Y_ROT -> part.f_104204_ += value * RAD;
                    case Z_ROT -> part.f_104205_ += value * RAD;
                    case X -> part.f_104200_ += value;
                    case Y -> part.f_104201_ += value;
                    default -> part.f_104202_ += value;
                }
            }
        }
    }

    /** Yaw, roll and sideways offset flip sign between the two sides. */
    private static boolean mirrored(int channel) {
        return channel == Y_ROT || channel == Z_ROT || channel == X;
    }

    private static float[] scaled(float[] values, float scale) {
        float[] out = new float[values.length];
        for (int i = 0; i < values.length; i++) out[i] = values[i] * scale;
        return out;
    }

    private LawEaterAnimationClips() {
    }
}
