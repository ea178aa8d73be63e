package me.DorleTo.UltraCustomizer.base.translations;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.DorleTo.UltraCustomizer.base.visual.Color;

/**
 * A translatable text. The text written in the code is the English default; the translation
 * manager supplies the texts of the selected language by key. The first colour colours the text,
 * each part between "**" markers takes the next colour.
 */
public class Phrase {

    private static final Map<String, Phrase> phrases = new ConcurrentHashMap<>();
    private static volatile Map<String, String> translations = Collections.emptyMap();

    private final String key;
    private final String defaultText;
    private final Color[] colors;

    private Phrase(String key, String defaultText, Color[] colors) {
        this.key = key;
        this.defaultText = defaultText;
        this.colors = colors;
    }

    public static Phrase create(String key, String defaultText, Color... colors) {
        Phrase phrase = new Phrase(key, defaultText, colors);
        phrases.put(key, phrase);
        return phrase;
    }

    public String get() {
        String text = translations.getOrDefault(key, defaultText);

        if (colors.length == 0)
            return text;

        String[] parts = text.split("\\*\\*", -1);
        StringBuilder builder = new StringBuilder();

        // Even parts are plain text, odd parts are highlighted with the following colours in turn.
        for (int i = 0; i < parts.length; i++) {
            int highlight = (i + 1) / 2;
            Color color = i % 2 == 0 ? colors[0] : colors[Math.min(highlight, colors.length - 1)];
            builder.append(color).append(parts[i]);
        }

        return builder.toString();
    }

    /**
     * Number of phrases created so far: phrases are created when their classes load.
     */
    static int getPhraseAmount() {
        return phrases.size();
    }

    static void setTranslations(Map<String, String> texts) {
        translations = texts;
    }
}
