package cn.ixvemex.generated.mod4a201094;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-only presentation settings (outer-calamity-client.toml). Nothing here changes the fight
 * itself; GeneratedMod registers the spec as a CLIENT config.
 */
public final class LawEaterClientConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue EFFECT_DETAIL;
    public static final ForgeConfigSpec.BooleanValue CAMERA_SHAKE;
    public static final ForgeConfigSpec.DoubleValue SHAKE_STRENGTH;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment("蚀律羽蛇的客户端表现：粒子与镜头。只影响本机画面。").push("effects");
        // 0, 1 and 2 give a shared budget of 6, 16 and 30 particles per tick.
        EFFECT_DETAIL = b.comment("特效细节：0 = 低，1 = 中，2 = 高。")
                .defineInRange("effectDetail", 2, 0, 2);
        CAMERA_SHAKE = b.comment("招式命中与登场时的镜头震动。").define("cameraShake", true);
        SHAKE_STRENGTH = b.comment("镜头震动强度倍率。").defineInRange("shakeStrength", 1.0, 0.0, 2.0);
        b.pop();

        SPEC = b.build();
    }

    private LawEaterClientConfig() {
    }
}
