package me.DorleTo.UltraCustomizer.base.command;

import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

/**
 * Why an argument has no value; each reason carries what the sender is told.
 */
public enum EmptyReason {

    MISSING(Phrase.create("EmptyReason.missing", "An argument is missing", Colors.GRAY)),
    NO_MATCH(Phrase.create("EmptyReason.noMatch", "**%argument%** is not a valid argument", Colors.GRAY, Colors.YELLOW));

    private final Phrase message;

    EmptyReason(Phrase message) {
        this.message = message;
    }

    public String getMessage(String argument) {
        return message.get().replace("%argument%", argument);
    }
}
