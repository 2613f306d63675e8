package cn.ixvemex.generated.modd7d28d98;

/**
 * Chooses the base height of a boss sanctum from the 5 by 5 height samples BossSanctums takes
 * around the site, or rejects the site. Habitats are passed by ordinal: 0 whale (heights are one
 * above the sea floor), 1 arbiter and 2 cinder (heights are the first non-solid block above the
 * ground).
 */
public final class SanctumPlacement {
    public static final int WHALE = 0;
    public static final int ARBITER = 1;
    public static final int CINDER = 2;

    /** The whale sanctum needs at least this much water above its base. */
    public static final int WHALE_MIN_DEPTH = 12;
    /** Largest height difference across the samples that each habitat accepts. */
    public static final int WHALE_MAX_SPREAD = 10;
    public static final int ARBITER_MAX_SPREAD = 6;
    /** The cinder sanctum is buried this far below the lowest surface sample. */
    public static final int CINDER_DEPTH = 50;
    /** No base may come closer than this to the bottom of the world. */
    public static final int FLOOR_MARGIN = 6;

    /**
     * Base y for the habitat, or Integer.MIN_VALUE when the site does not fit. Whale and arbiter
     * sanctums sit on the lowest sample so none of the floor is left hanging; the cinder sanctum
     * is sunk CINDER_DEPTH below it.
     */
    public static int baseY(int habitat, int[] heights, int seaLevel, int minBuildY) {
        if (heights == null || heights.length == 0) return Integer.MIN_VALUE;
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        for (int h : heights) {
            low = Math.min(low, h);
            high = Math.max(high, h);
        }
        int spread = high - low;
        int base;
        switch (habitat) {
            case WHALE -> {
                if (spread > WHALE_MAX_SPREAD || seaLevel - high < WHALE_MIN_DEPTH) return Integer.MIN_VALUE;
                base = low;
            }
            case ARBITER -> {
                if (spread > ARBITER_MAX_SPREAD) return Integer.MIN_VALUE;
                base = low;
            }
            case CINDER -> base = low - CINDER_DEPTH;
            default -> {
                return Integer.MIN_VALUE;
            }
        }
        return base < minBuildY + FLOOR_MARGIN ? Integer.MIN_VALUE : base;
    }

    private SanctumPlacement() {
    }
}
