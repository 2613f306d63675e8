// Stand-in for Minecraft's MutableComponent (not the real game): a component with appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The translation key, or null for literal text. */
    public String key() { return key; }

    public Object[] args() { return args; }

    public List<Component> m_7360_() { return siblings; } // getSiblings

    public MutableComponent m_7220_(Component sibling) { // append
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); } // append(String)

    /** No language is loaded here: a translation shows as its key, followed by its arguments. */
    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (key == null) {
            sb.append(text);
        } else {
            sb.append(key);
            for (int i = 0; i < args.length; i++) {
                sb.append(i == 0 ? " [" : ", ");
                sb.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
                if (i == args.length - 1) sb.append(']');
            }
        }
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override
    public String toString() { return getString(); }
}
