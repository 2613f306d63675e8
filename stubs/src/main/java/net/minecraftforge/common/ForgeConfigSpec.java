// Stand-in for Forge's ForgeConfigSpec (not the real Forge): typed values with their defaults and ranges, settable once loaded.
package net.minecraftforge.common;

import java.util.*;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    /**
     * Keyed by the full dotted path. Forge's getValues gives a nested config of sections, but this
     * stub exposes this flat map.
     */
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> value : values.values()) value.spec = this;
    }

    public boolean isLoaded() { return loaded; }

    /** Called by the host when it loads the config file: from then on the values can be read. */
    public void load() { loaded = true; }

    /** Every value by its dotted path, in definition order. */
    public Map<String, ConfigValue<?>> getValues() { return Collections.unmodifiableMap(values); }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Deque<String> path = new ArrayDeque<>();

        /**
         * comment, translation and worldRestart are all ignored in this stub, unlike Forge, which
         * attaches them to the next value defined.
         */
        public Builder comment(String... comment) { return this; }

        public Builder translation(String key) { return this; }

        public Builder worldRestart() { return this; }

        public Builder push(String name) {
            path.addLast(name);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            values.put(String.join(".", full), value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(name, new ConfigValue<>(defaultValue, v -> v != null && defaultValue.getClass().isInstance(v)));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max));
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(name, new LongValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(name, new ConfigValue<>(defaultValue, v -> v instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<Object> validator;
        private T value;
        private ForgeConfigSpec spec;

        ConfigValue(T defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        /** Like Forge, a value cannot be read before its config is loaded. */
        @Override
        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        public T getDefault() { return defaultValue; }

        /** A value outside the spec's range or type is corrected to the default, as Forge does on load. */
        public void set(T newValue) { value = validator.test(newValue) ? newValue : defaultValue; }

        /**
         * save does nothing in this stub, unlike Forge, which writes the config back to its file.
         */
        public void save() {}
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue, v -> v instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(long defaultValue, long min, long max) {
            super(defaultValue, v -> v instanceof Long l && l >= min && l <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue, v -> v instanceof Double d && d >= min && d <= max);
        }
    }
}
