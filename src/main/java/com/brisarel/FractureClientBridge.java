/*
 * Links to an optional render gate class, found by name through the bootstrap loader, registers
 * FractureHud.observedDraw as its observer, and keeps handles to its open and close methods. begin
 * connects when needed and opens the gate with a sink that feeds a FractureMesh, and end closes
 * it.
 */
package com.brisarel;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;

final class FractureClientBridge {
    private FractureClientBridge() {
    }

    private static MethodHandle open;
    private static MethodHandle close;
    private static long retryAt;

    static void connect() {
        // Comparing the difference against zero keeps the wait correct even if nanoTime wraps.
        if (open != null || System.nanoTime() - retryAt < 0L) {
            return;
        }
        // The next attempt is scheduled before trying, so failed lookups repeat at most once every
        // 5 seconds.
        retryAt = System.nanoTime() + 5_000_000_000L;
        try {
            Class<?> gate = Class.forName("com.brisarel.gate.FractureRenderGate", false, null);
            MethodHandles.Lookup gates = MethodHandles.publicLookup();
            MethodHandle open = gates.findStatic(gate, "open", MethodType.methodType(void.class, Function.class));
            FractureClientBridge.close = gates.findStatic(gate, "close", MethodType.methodType(void.class));
            MethodHandle observed = MethodHandles.lookup().findStatic(FractureHud.class, "observedDraw",
                    MethodType.methodType(void.class, Object.class, int.class, int.class, Object.class,
                            MethodHandle.class));
            gates.findStatic(gate, "observe", MethodType.methodType(void.class, MethodHandle.class)).invokeExact(observed);
            // open is stored last, so it stays null unless every lookup and the observe call
            // succeeded, and begin reports false until then.
            FractureClientBridge.open = open;
        } catch (Throwable ignored) {
        }
    }

    static boolean begin(FractureMesh mesh) {
        connect();
        if (open == null) {
            return false;
        }
        // Each object the gate passes is cast to RenderType and given to mesh.m_6299_, and that
        // result is returned to the gate.
        Function<Object, Object> sink = breakType -> mesh.m_6299_((RenderType) breakType);
        try {
            open.invokeExact(sink);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    static void end() {
        try {
            close.invokeExact();
        } catch (Throwable ignored) {
        }
    }
}
