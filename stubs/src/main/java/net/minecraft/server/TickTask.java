// Stand-in for Minecraft's TickTask (not the real game): a task the server runs at a given tick.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.tick = tick;
        this.runnable = runnable;
    }

    public int m_136254_() { return tick; } // getTick

    @Override
    public void run() { runnable.run(); }
}
