// Stand-in for Minecraft's Component (not the real game): chat text, literal or a translation key with arguments, styled, with siblings; JSON form by Serializer.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends Message, FormattedText {
    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(new LiteralContents(text), new ArrayList<>(), Style.f_131099_); }

    /** translatable */
    static MutableComponent m_237115_(String key) { return m_237110_(key); }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args), new ArrayList<>(), Style.f_131099_);
    }

    /** empty */
    static MutableComponent m_237119_() { return m_237113_(""); }

    ComponentContents m_214077_(); // getContents

    Style m_7383_(); // getStyle

    List<Component> m_7360_(); // getSiblings

    /** copy: the same contents and style, with the siblings in a new list. */
    default MutableComponent m_6881_() { return new MutableComponent(m_214077_(), new ArrayList<>(m_7360_()), m_7383_()); }

    /** The plain text of this component and its siblings. */
    @Override
    String getString();

    /** Components to and from their JSON text form: text/translate/with, color and format flags, extra. */
    class Serializer {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
        private static final String[] FLAGS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};

        private Serializer() {
        }

        public static String m_130703_(Component component) { return GSON.toJson(toJsonTree(component)); } // toJson

        /** fromJson: null for JSON null; throws JsonParseException for anything that is not a component. */
        public static MutableComponent m_130701_(String json) { return fromJsonTree(JsonParser.parseString(json)); }

        private static JsonElement toJsonTree(Component component) {
            JsonObject out = new JsonObject();
            if (component.m_214077_() instanceof TranslatableContents t) {
                out.addProperty("translate", t.m_237508_());
                if (t.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : t.m_237523_()) {
                        if (arg instanceof Component c) with.add(toJsonTree(c));
                        else if (arg instanceof Number n) with.add(n);
                        else if (arg instanceof Boolean b) with.add(b);
                        else with.add(String.valueOf(arg));
                    }
                    out.add("with", with);
                }
            } else {
                out.addProperty("text", component.m_214077_().text());
            }
            Style style = component.m_7383_();
            if (style.color != null) out.addProperty("color", colorName(style.color));
            Boolean[] flags = {style.bold, style.italic, style.underlined, style.strikethrough, style.obfuscated};
            for (int i = 0; i < FLAGS.length; i++) if (flags[i] != null) out.addProperty(FLAGS[i], flags[i]);
            if (!component.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.m_7360_()) extra.add(toJsonTree(sibling));
                out.add("extra", extra);
            }
            return out;
        }

        private static MutableComponent fromJsonTree(JsonElement json) {
            if (json == null || json.isJsonNull()) return null;
            if (json.isJsonPrimitive()) return m_237113_(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement e : json.getAsJsonArray()) {
                    MutableComponent c = fromJsonTree(e);
                    if (first == null) first = c;
                    else first.m_7220_(c);
                }
                if (first == null) throw new JsonParseException("Unexpected empty array of components");
                return first;
            }
            JsonObject o = json.getAsJsonObject();
            MutableComponent out;
            if (o.has("text")) {
                out = m_237113_(o.get("text").getAsString());
            } else if (o.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (o.has("with")) {
                    for (JsonElement e : o.getAsJsonArray("with")) {
                        args.add(e.isJsonPrimitive() ? e.getAsString() : fromJsonTree(e));
                    }
                }
                out = m_237110_(o.get("translate").getAsString(), args.toArray());
            } else {
                // Objects with keybind, score, selector or nbt contents throw here, while
                // Minecraft's serializer turns them into components; click and hover events,
                // insertion and font are ignored both when reading and when writing, unlike
                // Minecraft, which keeps them.
                throw new JsonParseException("Don't know how to turn " + json + " into a Component");
            }
            Integer color = o.has("color") ? parseColor(o.get("color").getAsString()) : null;
            Boolean[] flags = new Boolean[FLAGS.length];
            for (int i = 0; i < FLAGS.length; i++) if (o.has(FLAGS[i])) flags[i] = o.get(FLAGS[i]).getAsBoolean();
            Style style = new Style(color, flags[0], flags[1], flags[2], flags[3], flags[4]);
            out.m_130938_(unused -> style);
            if (o.has("extra")) {
                for (JsonElement e : o.getAsJsonArray("extra")) out.m_7220_(fromJsonTree(e));
            }
            return out;
        }

        /** A legacy colour's lower-case name, else "#RRGGBB". */
        private static String colorName(int rgb) {
            for (ChatFormatting f : ChatFormatting.values()) {
                if (f.getColor() != null && f.getColor() == rgb) return f.name().toLowerCase(java.util.Locale.ROOT);
            }
            return String.format("#%06X", rgb);
        }

        /**
         * An unknown name or bad hex throws here: IllegalArgumentException from valueOf,
         * NumberFormatException from parseInt, or JsonParseException for a format such as bold.
         * Minecraft's parser instead gives no colour for such a value and keeps reading.
         */
        private static int parseColor(String name) {
            if (name.startsWith("#")) return Integer.parseInt(name.substring(1), 16);
            ChatFormatting f = ChatFormatting.valueOf(name.toUpperCase(java.util.Locale.ROOT));
            if (f.getColor() == null) throw new JsonParseException("Invalid color name: " + name);
            return f.getColor();
        }
    }
}
