// Stand-in for Forge's LazyOptional (not the real Forge): a capability value made on first use, or nothing.
package net.minecraftforge.common.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T value;

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    /**
     * A supplier that returns null throws NullPointerException here, where Forge throws
     * IllegalStateException. There is no invalidate, so a present optional stays present.
     */
    private T getValue() {
        if (supplier == null) return null;
        if (value == null) value = Objects.requireNonNull(supplier.get(), "Supplier should not return null value");
        return value;
    }

    public boolean isPresent() { return supplier != null; }

    public void ifPresent(Consumer<? super T> consumer) {
        T v = getValue();
        if (v != null) consumer.accept(v);
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) { return resolve().map(mapper); }

    public Optional<T> resolve() { return Optional.ofNullable(getValue()); }

    public T orElse(T other) { return resolve().orElse(other); }
}
