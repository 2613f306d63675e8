// Stand-in for Forge's MutableHashedLinkedMap (not the real Forge): an insertion-ordered map whose entries may be removed while building.
package net.minecraftforge.common.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MutableHashedLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    private final Map<K, V> entries = new LinkedHashMap<>();

    /** Adds the entry at the end; returns the value it replaced, or null. */
    public V put(K key, V value) { return entries.put(key, value); }

    /** Removes the key; returns its value, or null when absent. */
    public V remove(K key) { return entries.remove(key); }

    public boolean contains(K key) { return entries.containsKey(key); }

    public boolean isEmpty() { return entries.isEmpty(); }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() { return entries.entrySet().iterator(); }
}
