package cn.ixvemex.generated.bossaibossaiboss;

import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Registration entry of the bossaibossaiboss part, called from EternityMod's constructor with the mod bus.
 * No class, id or resource in the tree belongs to this part, so it has nothing to register and
 * register adds nothing to the bus.
 */
public final class GeneratedMod {
    public static final String MOD_ID = "eternity";

    private GeneratedMod() {}

    public static void register(IEventBus bus) {
    }
}
