/*
 * Reads numeric state out of a LivingEntity by reflection and writes replacement values back.
 * snapshot walks declared fields from the runtime class up to LivingEntity and turns numeric
 * values into Slot records that remember where each value lives: float and double fields, Float
 * and Double map values, Float list elements, and numeric array elements. collectMap, collectList,
 * collectArray and deepInto all fill one shared list under the MAX_SLOTS cap. healthCarriers
 * filters a snapshot by value, and writeAll writes one number into chosen slots through putMap,
 * putList and putArray. writeRatio rewrites float fields near a computed ratio and reports a count
 * only if a health read-back moved as expected.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

/**
 * Snapshots the numeric fields of a living entity (plain float/double fields plus numeric
 * entries of Map, List and array fields) and can write a value back into selected slots.
 */
public final class EternityHealthSnapshot {
    /**
     * Used two ways: as the floor of the tolerance in matches, and as the margin writeRatio
     * requires the read-back to clear. For example, a before of 20 gives a tolerance of max(0.01,
     * 0.02) = 0.02.
     */
    private static final float EPSILON = 0.01F;
    // Upper bound on the number of collected slots.
    private static final int MAX_SLOTS = 256;

    private EternityHealthSnapshot() {
    }

    /**
     * Tells writeAll which write path to use. ARRAY_FLOAT also covers double, int and long array
     * elements; putArray picks the store by the array's actual component type.
     */
    public enum Kind {
        FIELD_FLOAT,
        FIELD_DOUBLE,
        MAP_FLOAT,
        MAP_DOUBLE,
        LIST_FLOAT,
        ARRAY_FLOAT
    }

    /**
     * holder: the entity the field belongs to. field: the declaring field. key: null for plain
     * fields, otherwise the Map key, the List index, or the array index. leaf: the array the
     * element lives in for array slots (null otherwise).
     */
    public record Slot(String where, Object holder, Field field, Object key, Kind kind,
                       double value, Object leaf) {
    }

    /**
     * Walks the entity's class hierarchy up to LivingEntity collecting every numeric slot.
     * getFields() returns public fields only, so declared fields are read on each class.
     */
    public static List<Slot> snapshot(LivingEntity entity) {
        List<Slot> slots = new ArrayList<>();
        // A null entity yields an empty mutable list rather than null, so callers can iterate
        // directly.
        if (entity == null) {
            return slots;
        }
        // Starts at the runtime class, so subclass fields are collected first. The loop also stops
        // at Object, and the size check ends it early once 256 slots exist.
        for (Class<?> current = entity.getClass();
             current != null && current != Object.class && slots.size() < MAX_SLOTS;
             current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (slots.size() >= MAX_SLOTS) {
                    break;
                }
                try {
                    // Only per-instance state is snapshotted, so static fields are skipped.
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    // If access is refused, this throws and the catch below skips just this field.
                    field.setAccessible(true);
                    Class<?> declared = field.getType();
                    // The label has the form SimpleClassName.fieldName; collectors append [key] or
                    // [index] to it.
                    String where = current.getSimpleName() + "." + field.getName();
                    // Only primitive float and double are recorded here. A boxed Float field, or a
                    // primitive such as int, matches none of the container checks below and is
                    // ignored.
                    if (declared == float.class) {
                        slots.add(new Slot(where, entity, field, null, Kind.FIELD_FLOAT,
                                field.getFloat(entity), null));
                    } else if (declared == double.class) {
                        slots.add(new Slot(where, entity, field, null, Kind.FIELD_DOUBLE,
                                field.getDouble(entity), null));
                    } else if (Map.class.isAssignableFrom(declared)) {
                        collectMap(entity, field, where, slots);
                    } else if (List.class.isAssignableFrom(declared)) {
                        collectList(entity, field, where, slots);
                    } else if (declared.isArray()) {
                        collectArray(entity, field, where, slots);
                    }
                } catch (Throwable ignored) {
                    // An unreadable field is skipped; it must never break the snapshot.
                }
            }
            // LivingEntity's own fields are included, then the walk stops so its superclasses are
            // never scanned.
            if (current == LivingEntity.class) {
                break;
            }
        }
        return slots;
    }

    /**
     * Records each Float or Double map value as a slot keyed by its map key, so putMap can put
     * into the same key later; other value types are skipped.
     */
    private static void collectMap(LivingEntity entity, Field field, String where, List<Slot> slots) {
        try {
            Object raw = field.get(entity);
            if (!(raw instanceof Map<?, ?> map)) {
                return;
            }
            int scanned = 0;
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // The check happens before the increment, so up to 65 entries (counts 0 through
                // 64) are examined, in the map's own iteration order.
                if (scanned++ > 64 || slots.size() >= MAX_SLOTS) {
                    break;
                }
                Object value = entry.getValue();
                if (value instanceof Float f) {
                    slots.add(new Slot(where + "[" + entry.getKey() + "]", entity, field,
                            entry.getKey(), Kind.MAP_FLOAT, f.floatValue(), null));
                } else if (value instanceof Double d) {
                    slots.add(new Slot(where + "[" + entry.getKey() + "]", entity, field,
                            entry.getKey(), Kind.MAP_DOUBLE, d.doubleValue(), null));
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only Float elements among the first 64 positions are recorded, with the Integer index as the
     * key; Double elements are not collected here.
     */
    private static void collectList(LivingEntity entity, Field field, String where, List<Slot> slots) {
        try {
            Object raw = field.get(entity);
            if (!(raw instanceof List<?> list)) {
                return;
            }
            for (int i = 0; i < Math.min(list.size(), 64) && slots.size() < MAX_SLOTS; i++) {
                Object value = list.get(i);
                if (value instanceof Float f) {
                    slots.add(new Slot(where + "[" + i + "]", entity, field, i, Kind.LIST_FLOAT,
                            f.floatValue(), null));
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Collects numeric elements of an array field, descending into nested arrays and object
     * arrays up to a fixed depth.
     */
    private static void collectArray(LivingEntity entity, Field field, String where, List<Slot> slots) {
        try {
            // The field's array is the root at depth 0. base and path both start as the field
            // label.
            deepInto(field.get(entity), entity, field, where, where, slots, 0);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Recursively walks an array, recording numeric elements with the containing array as leaf, so
     * later writes go straight to that inner array. Each level scans at most 64 elements. For
     * example, an Object[] whose element 0 is a float[3] yields labels ending [0][0], [0][1] and
     * [0][2], keyed by the inner indices 0 to 2.
     */
    private static void deepInto(Object array, LivingEntity entity, Field field, String base,
                                 String path, List<Slot> slots, int depth) {
        // Depths 0 to 4 are scanned, so at most four nested levels below the root are visited.
        if (array == null || depth > 4 || slots.size() >= MAX_SLOTS) {
            return;
        }
        try {
            int length = Math.min(Array.getLength(array), 64);
            Class<?> component = array.getClass().getComponentType();
            for (int i = 0; i < length && slots.size() < MAX_SLOTS; i++) {
                String here = path + "[" + i + "]";
                // Float and double elements both become ARRAY_FLOAT, with a float widened to
                // double for value.
                if (component == float.class || component == double.class) {
                    double value = component == float.class
                            ? Array.getFloat(array, i)
                            : Array.getDouble(array, i);
                    slots.add(new Slot(here, entity, field, i, Kind.ARRAY_FLOAT, value, array));
                } else if (component == int.class || component == long.class) {
                    // Integer elements are recorded as array slots too; putArray rounds on write.
                    double value = component == int.class
                            ? Array.getInt(array, i)
                            : Array.getLong(array, i);
                    slots.add(new Slot(here, entity, field, i, Kind.ARRAY_FLOAT, value, array));
                } else if (component.isArray() || !component.isPrimitive()) {
                    deepInto(Array.get(array, i), entity, field, base, here, slots, depth + 1);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns every snapshotted slot whose value matches {@code before} within a small
     * tolerance. Empty when {@code before} is not a positive finite number.
     */
    public static List<Slot> healthCarriers(LivingEntity entity, double before) {
        List<Slot> carriers = new ArrayList<>();
        // NaN fails the first test but is caught by isFinite, so zero, negative, NaN and infinite
        // values all return an empty list.
        if (before <= 0.0 || !Double.isFinite(before)) {
            return carriers;
        }
        // A fresh snapshot is taken on every call, and matches uses a relative tolerance; for
        // example, a before of 20 accepts values from 19.98 to 20.02.
        for (Slot slot : snapshot(entity)) {
            if (matches(slot.value(), before)) {
                carriers.add(slot);
            }
        }
        return carriers;
    }

    /**
     * Rewrites float fields that hold the health ratio (healthBefore / max health, within
     * {@code tolerance}) to the ratio of healthAfter. Returns the number of written fields, or
     * 0 when nothing was written or the entity's health did not move in the expected direction.
     */
    public static int writeRatio(LivingEntity entity, float healthBefore, float healthAfter,
                                 float tolerance) {
        // The negated comparisons also reject NaN, since every comparison with NaN is false. A
        // healthAfter of exactly 0 is allowed.
        if (entity == null || !(healthBefore > 0.0F) || !(healthAfter >= 0.0F)) {
            return 0;
        }
        // The value from m_21233_ is the divisor for both ratios, so a non-positive or non-finite
        // result stops here before either ratio is computed.
        float max = entity.m_21233_();
        if (max <= 0.0F || !Float.isFinite(max)) {
            return 0;
        }
        // Both ratios are clamped to [0, 1]. For example, a divisor of 40, a before of 30 and an
        // after of 10 give cur 0.75 and want 0.25.
        float cur = Math.max(0.0F, Math.min(1.0F, healthBefore / max));
        float want = Math.max(0.0F, Math.min(1.0F, healthAfter / max));
        if (Math.abs(cur - want) < 0.0001F) {
            return 0;
        }
        List<Slot> slots;
        try {
            slots = snapshot(entity);
        } catch (Throwable t) {
            return 0;
        }
        List<Slot> candidates = new ArrayList<>();
        for (Slot slot : slots) {
            try {
                // Only primitive float fields qualify, whatever the slot kind; container slots
                // have a Map, List or array field type and are skipped. The field is read again
                // here rather than taken from the snapshot value.
                if (slot.field().getType() != float.class) {
                    continue;
                }
                double v = slot.field().getFloat(slot.holder());
                if (!Double.isFinite(v) || v < 0.0 || v > 1.0) {
                    continue;
                }
                // With cur 0.75 and a tolerance of 0.01, a field holding 0.755 qualifies and one
                // holding 0.77 does not.
                if (Math.abs(v - cur) > tolerance) {
                    continue;
                }
                candidates.add(slot);
            } catch (Throwable ignored) {
            }
        }
        if (candidates.isEmpty()) {
            return 0;
        }
        int written = 0;
        for (Slot slot : candidates) {
            try {
                // All candidates are chosen before any write, so writing one field cannot change
                // which others match.
                slot.field().setFloat(slot.holder(), want);
                written++;
            } catch (Throwable ignored) {
            }
        }
        if (written == 0) {
            return 0;
        }
        // When health should fall, the read-back must now be more than EPSILON below healthBefore;
        // otherwise it must be more than EPSILON above. In the example, a before of 30 falling
        // needs a read-back under 29.99. A failed check returns 0, but the written fields keep
        // want.
        float after = entity.m_21223_();
        boolean live = healthAfter < healthBefore
                ? after < healthBefore - EPSILON
                : after > healthBefore + EPSILON;
        if (!live) {
            return 0;
        }
        // Logged at info level whatever the EternityLog verbose flag says.
        LogUtils.getLogger().info(
                "[eternity] 比例镜像：{} 写了 {} 处（比例 {} → {}，读回 {}）",
                entity.getClass().getSimpleName(), written,
                String.format(Locale.ROOT, "%.4f", cur),
                String.format(Locale.ROOT, "%.4f", want),
                String.format(Locale.ROOT, "%.2f", after));
        return written;
    }

    /**
     * Writes {@code after} into every given slot and returns how many writes succeeded.
     */
    public static int writeAll(List<Slot> slots, float after) {
        // NaN or infinite targets are refused up front, so no slot is touched.
        if (slots == null || !Float.isFinite(after)) {
            return 0;
        }
        int written = 0;
        for (Slot slot : slots) {
            try {
                boolean ok = true;
                // The write path follows the kind recorded at snapshot time. MAP_DOUBLE passes a
                // boxed Double so the map keeps its value type; the other map path and the list
                // path box a Float.
                switch (slot.kind()) {
                    case FIELD_FLOAT -> slot.field().setFloat(slot.holder(), after);
                    case FIELD_DOUBLE -> slot.field().setDouble(slot.holder(), after);
                    case MAP_FLOAT -> putMap(slot, after);
                    case MAP_DOUBLE -> putMap(slot, (double) after);
                    case LIST_FLOAT -> putList(slot, after);
                    // Only array writes report their own success. The other paths count as written
                    // whenever they do not throw, and putMap and putList swallow their own
                    // exceptions.
                    case ARRAY_FLOAT -> ok = putArray(slot, after);
                }
                if (ok) {
                    written++;
                }
            } catch (Throwable ignored) {
                // One unwritable slot must not stop the rest.
            }
        }
        return written;
    }

    /**
     * Reads the field again at write time and puts the value under the slot's original key. If
     * that entry was removed after the snapshot, the put adds it back.
     */
    private static void putMap(Slot slot, Object value) {
        try {
            Object raw = slot.field().get(slot.holder());
            if (raw instanceof Map<?, ?> map) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Map<Object, Object> any = (Map<Object, Object>) (Map<?, ?>) map;
                any.put(slot.key(), value);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Replaces the element only if the recorded index is still inside the current list; a list
     * that has shrunk below it is left as is.
     */
    private static void putList(Slot slot, Object value) {
        try {
            Object raw = slot.field().get(slot.holder());
            if (raw instanceof List<?> list && slot.key() instanceof Integer index
                    && index < list.size()) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                List<Object> any = (List<Object>) (List<?>) list;
                any.set(index, value);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Writes a value into an array element and reads it back; returns true only if the stored
     * value is within 0.5 of the requested one.
     */
    private static boolean putArray(Slot slot, float value) {
        try {
            // Array slots write to their leaf array, which for nested arrays is the inner one; the
            // field is read only when no leaf was stored.
            Object array = slot.leaf() != null ? slot.leaf() : slot.field().get(slot.holder());
            if (!(slot.key() instanceof Integer index) || array == null) {
                return false;
            }
            if (index < 0 || index >= Array.getLength(array)) {
                return false;
            }
            Class<?> component = array.getClass().getComponentType();
            double after;
            if (component == float.class) {
                Array.setFloat(array, index, value);
                after = Array.getFloat(array, index);
            } else if (component == double.class) {
                Array.setDouble(array, index, value);
                after = Array.getDouble(array, index);
            } else if (component == int.class) {
                // Integer arrays receive the rounded value. For example, 12.6 stores 13, the
                // read-back differs by 0.4, and the write counts.
                Array.setInt(array, index, Math.round(value));
                after = Array.getInt(array, index);
            } else if (component == long.class) {
                Array.setLong(array, index, Math.round(value));
                after = Array.getLong(array, index);
            } else {
                return false;
            }
            // A margin of 0.5 lets rounded integer writes pass while still returning false when
            // the stored value is further off.
            return Math.abs(after - value) <= 0.5;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The tolerance is the larger of EPSILON and 0.1% of before: a before of 5 allows ±0.01, and a
     * before of 1000 allows ±1.
     */
    private static boolean matches(double candidate, double before) {
        if (!Double.isFinite(candidate)) {
            return false;
        }
        return Math.abs(candidate - before) <= Math.max(EPSILON, Math.abs(before) * 0.001);
    }
}
