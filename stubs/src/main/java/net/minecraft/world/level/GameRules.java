// Stand-in for Minecraft's GameRules (not the real game): the world's boolean rules by key, with the game's defaults.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", true); // RULE_MOBGRIEFING
    public static final Key<BooleanValue> f_46133_ = new Key<>("keepInventory", false); // RULE_KEEPINVENTORY
    public static final Key<BooleanValue> f_46135_ = new Key<>("doMobLoot", true); // RULE_DOMOBLOOT
    public static final Key<BooleanValue> f_46140_ = new Key<>("doDaylightCycle", true); // RULE_DAYLIGHT

    private final Map<Key<?>, BooleanValue> rules = new HashMap<>();

    /** getRule: this world's value of the rule, starting at its default. */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); } // getBoolean

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public boolean m_46223_() { return value; } // get

        public void m_46246_(boolean value, net.minecraft.server.MinecraftServer server) { this.value = value; } // set (as /gamerule does)
    }
}
