// Stand-in for Forge's ParallelDispatchEvent (not the real Forge): a mod-bus setup event whose enqueued work runs on the main thread after every listener.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.DeferredWorkQueue;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public abstract class ParallelDispatchEvent extends Event {
    public CompletableFuture<Void> enqueueWork(Runnable work) { return DeferredWorkQueue.enqueue(work); }

    public <T> CompletableFuture<T> enqueueWork(Supplier<T> work) { return DeferredWorkQueue.enqueue(work); }
}
