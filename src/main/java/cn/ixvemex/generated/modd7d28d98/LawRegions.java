package cn.ixvemex.generated.modd7d28d98;

/**
 * The law regions of the lost_sea dimension. The plane is cut into cells of CELL blocks; each cell
 * holds one seeded site, and a position belongs to the nearest site (a jittered Voronoi map), so
 * regions have irregular borders. A region's kind and the offset of its surge cycle come from the
 * same seeded hash, so every server with the same world seed sees the same map and timing.
 */
public final class LawRegions {
    /** Cell size in blocks; each cell contributes one region site. */
    public static final int CELL = 384;
    /** Length of one surge cycle, in seconds. */
    public static final int CYCLE_SECONDS = 300;
    /** A region is active (its law surges) for the first ACTIVE_SECONDS of each cycle. */
    public static final int ACTIVE_SECONDS = 60;

    /** The three laws; id() names the translation keys region.eternity.&lt;id&gt; and event.eternity.&lt;id&gt;. */
    public enum Kind {
        TIDE("tide"),
        DUST("dust"),
        ECHO("echo");

        private final String id;

        Kind(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }

    /**
     * One region, identified by its site. Two lookups inside the same region give equal values.
     *
     * @param kind   the law that governs it
     * @param siteX  block x of the site
     * @param siteZ  block z of the site
     * @param offset seconds by which this region's cycle is shifted, 0..CYCLE_SECONDS-1
     */
    public record Region(Kind kind, int siteX, int siteZ, int offset) {
        /** Seconds into the region's surge cycle at this game time, 0..CYCLE_SECONDS-1. */
        public int phase(long gameTime) {
            long seconds = Math.floorDiv(gameTime, 20L) + offset;
            return (int) Math.floorMod(seconds, (long) CYCLE_SECONDS);
        }

        /** True while the law surges: the first ACTIVE_SECONDS of each cycle. */
        public boolean active(long gameTime) {
            return phase(gameTime) < ACTIVE_SECONDS;
        }
    }

    /** The region containing block column (x, z). Never null. */
    public static Region at(long seed, int x, int z) {
        int cellX = Math.floorDiv(x, CELL);
        int cellZ = Math.floorDiv(z, CELL);
        long best = Long.MAX_VALUE;
        int bestX = 0;
        int bestZ = 0;
        long bestHash = 0L;
        // The nearest site always lies in this cell or one of its eight neighbours.
        for (int cx = cellX - 1; cx <= cellX + 1; cx++) {
            for (int cz = cellZ - 1; cz <= cellZ + 1; cz++) {
                long hash = mix(seed, cx, cz);
                // Sites stay at least an eighth of a cell from the cell edges.
                int sx = cx * CELL + CELL / 8 + (int) Math.floorMod(hash, (long) (CELL * 3 / 4));
                int sz = cz * CELL + CELL / 8 + (int) Math.floorMod(hash >>> 20, (long) (CELL * 3 / 4));
                long dx = x - sx;
                long dz = z - sz;
                long distance = dx * dx + dz * dz;
                if (distance < best) {
                    best = distance;
                    bestX = sx;
                    bestZ = sz;
                    bestHash = hash;
                }
            }
        }
        Kind[] kinds = Kind.values();
        Kind kind = kinds[(int) Math.floorMod(bestHash >>> 40, (long) kinds.length)];
        int offset = (int) Math.floorMod(bestHash >>> 44, (long) CYCLE_SECONDS);
        return new Region(kind, bestX, bestZ, offset);
    }

    /** SplitMix64-style scramble of the seed and cell coordinates. */
    private static long mix(long seed, int cx, int cz) {
        long h = seed ^ (cx * 0x9E3779B97F4A7C15L) ^ (cz * 0xC2B2AE3D27D4EB4FL);
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 31);
    }

    private LawRegions() {
    }
}
