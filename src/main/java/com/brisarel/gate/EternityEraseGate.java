package com.brisarel.gate;

import java.util.function.Predicate;

/**
 * Entry gate of the level's entity table. The agent rewrites the method that adds an entity to a
 * level so that it asks block first; the predicate comes from TaperErasure (erased entity types).
 * Loaded from the bootstrap path, so it uses only java.* types.
 */
public final class EternityEraseGate {

    private static volatile Predicate<Object> filter;

    private EternityEraseGate() {}

    @SuppressWarnings("unchecked")
    public static void install(final Predicate<?> predicate) {
        filter = (Predicate<Object>) predicate;
    }

    /**
     * True keeps the entity out of the level. No predicate, a null entity or a throwing predicate
     * all answer false.
     */
    public static boolean block(final Object entity) {
        final Predicate<Object> f = filter;
        if (f == null || entity == null) {
            return false;
        }
        try {
            return f.test(entity);
        } catch (final Throwable ignored) {
            return false;
        }
    }
}
