// Stand-in for Minecraft's MutableText (class_5250): a piece of text with a style and appended pieces.
// Translatable text resolves its key through assets/*/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.Gson;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class class_5250 implements class_2561 {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    static {
        try {
            // Unlike Minecraft's resource manager, only en_us.json files under class-path assets
            // folders are read, and a later file's keys override earlier ones.
            for (URL assets : Collections.list(class_5250.class.getClassLoader().getResources("assets"))) {
                try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                    for (Path namespace : (Iterable<Path>) namespaces::iterator) {
                        Path file = namespace.resolve("lang/en_us.json");
                        if (Files.exists(file)) {
                            LANGUAGE.putAll(new Gson().fromJson(Files.readString(file), Map.class));
                        }
                    }
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_5250> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 text) {
        // Text not of this class throws ClassCastException here, unlike Minecraft, which appends
        // any text.
        siblings.add((class_5250) text);
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        return method_10862(style.method_27703(class_5251.method_27717(formatting.color)));
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    private String own() {
        if (key == null) {
            return literal;
        }
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof class_2561 text ? text.getString() : args[i];
        }
        return String.format(LANGUAGE.getOrDefault(key, key), shown);
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(own());
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    @Override
    public String marked() {
        // Not in Minecraft: colour changes become {#rrggbb} markers, written only before non-empty
        // pieces.
        StringBuilder result = new StringBuilder();
        mark(result, null, new Integer[1]);
        return result.toString();
    }

    // A piece without a colour of its own takes its parent's.
    private void mark(StringBuilder result, Integer parentColor, Integer[] lastColor) {
        Integer color = style.color != null ? Integer.valueOf(style.color.rgb) : parentColor;
        String own = own();
        if (!own.isEmpty() && color != null && !color.equals(lastColor[0])) {
            result.append(String.format("{#%06x}", color));
            lastColor[0] = color;
        }
        result.append(own);
        siblings.forEach(sibling -> sibling.mark(result, color, lastColor));
    }
}
