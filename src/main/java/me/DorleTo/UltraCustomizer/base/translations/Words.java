/*
 * Holds shared on/off and "none" labels as Phrases, each registered under its words.* key when the
 * class loads.
 */
package me.DorleTo.UltraCustomizer.base.translations;

/**
 * Single words shared by many screens.
 */
public class Words {

    /**
     * Language files translate these texts under the given keys.
     */
    public static final Phrase ENABLE = Phrase.create("words.enable", "Enable");
    public static final Phrase ENABLED = Phrase.create("words.enabled", "Enabled");
    public static final Phrase DISABLE = Phrase.create("words.disable", "Disable");
    public static final Phrase DISABLED = Phrase.create("words.disabled", "Disabled");
    public static final Phrase NONE = Phrase.create("words.none", "None");

}
