// Stand-in for Minecraft's TranslatableContents (not the real game): a translation key with arguments; shown as the key, since no language is loaded.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() { return key; } // getKey

    public Object[] m_237523_() { return args; } // getArgs

    /** The key, then the arguments in brackets: "key [a, b]". */
    @Override
    public String text() {
        StringBuilder sb = new StringBuilder(key);
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? " [" : ", ");
            sb.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
            if (i == args.length - 1) sb.append(']');
        }
        return sb.toString();
    }
}
