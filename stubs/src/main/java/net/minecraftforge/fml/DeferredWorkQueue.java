// Stand-in for Forge's DeferredWorkQueue (not the real Forge): work enqueued during a setup event, run in order once the event has been posted.
package net.minecraftforge.fml;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public class DeferredWorkQueue {
    private static final Queue<Runnable> TASKS = new ArrayDeque<>();

    public static synchronized CompletableFuture<Void> enqueue(Runnable work) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        TASKS.add(() -> {
            try {
                work.run();
                future.complete(null);
            } catch (Throwable t) {
                future.completeExceptionally(t);
                throw t;
            }
        });
        return future;
    }

    public static synchronized <T> CompletableFuture<T> enqueue(Supplier<T> work) {
        CompletableFuture<T> future = new CompletableFuture<>();
        TASKS.add(() -> {
            try {
                future.complete(work.get());
            } catch (Throwable t) {
                future.completeExceptionally(t);
                throw t;
            }
        });
        return future;
    }

    /** Called by the host after posting a setup event on the mod buses; a failing task fails loading (its exception propagates). */
    public static void runTasks() {
        for (Runnable task; (task = poll()) != null; ) task.run();
    }

    private static synchronized Runnable poll() { return TASKS.poll(); }
}
