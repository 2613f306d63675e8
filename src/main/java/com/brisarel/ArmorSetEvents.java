package com.brisarel;

/**
 * Registered on the Forge bus by EternityMod for the mod's armor sets. Nothing in the mod states a
 * set bonus, so it has no listeners; the Unfulfilled set's rule lives in {@link UnfulfilledGuard}.
 */
public final class ArmorSetEvents {

    private ArmorSetEvents() {}
}
