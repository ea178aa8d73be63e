/*
 * A map from literal placeholder keys to replacement text, applied to strings by plain substring
 * replacement.
 */
package me.DorleTo.UltraCustomizer.tpl;

import java.util.HashMap;
import java.util.Map;

public class Placeholders extends HashMap<String, String> {

    public String apply(String text){
        String string = text;
        // Every occurrence of each key is replaced in turn, and HashMap order is unspecified. If a
        // value contains another key, that key may or may not be replaced again.
        for(Map.Entry<String, String> entry : this.entrySet()) {
            string = string.replace(entry.getKey(), entry.getValue());
        }
        return string;
    }

    public static Placeholders single(String key, String value){
        Placeholders placeholders = new Placeholders();
        placeholders.put(key, value);
        return placeholders;
    }

}
