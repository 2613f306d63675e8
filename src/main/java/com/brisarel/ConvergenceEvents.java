package com.brisarel;

/**
 * Registered on the Forge bus by EternityMod for the Convergence boss. The boss's own rules live
 * in ConvergenceEntity, its summoning in the altar (ConvergenceAltarBlockEntity) and its sword in
 * Afterglow; nothing else is stated for it, so this class has no listeners.
 */
public final class ConvergenceEvents {

    private ConvergenceEvents() {}
}
