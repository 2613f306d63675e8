// Stand-in for Minecraft's Util (not the real game): the game's millisecond clock.
package net.minecraft;

public class Util {
    private Util() {
    }

    public static long m_137550_() { return System.nanoTime() / 1_000_000L; } // getMillis: monotonic milliseconds
}
