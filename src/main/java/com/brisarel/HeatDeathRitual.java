package com.brisarel;

/**
 * Registered on the Forge bus by EternityMod for the Heat Death ritual. The Heat Death item is
 * offered at the Convergence altar (ConvergenceAltarBlockEntity); nothing else is stated for the
 * ritual, so this class has no listeners.
 */
public final class HeatDeathRitual {

    private HeatDeathRitual() {}
}
