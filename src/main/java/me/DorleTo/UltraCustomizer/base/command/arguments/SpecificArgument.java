/*
 * Matches one fixed keyword, ignoring case; that keyword is both the usage text and the only tab
 * completion.
 */
package me.DorleTo.UltraCustomizer.base.command.arguments;

import java.util.Collections;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.command.Argument;
import me.DorleTo.UltraCustomizer.base.command.ArgumentValue;
import me.DorleTo.UltraCustomizer.base.command.EmptyReason;

/**
 * Simple argument that only matches a specific String / No Others
 */
public class SpecificArgument extends Argument<String> {

    private final String argument;

    public SpecificArgument(String argument) {
        this.argument = argument;
    }

    @Override
    public String getUsage() {
        return argument;
    }

    @Override
    public ArgumentValue<String> get(String key) {
        // On a match, the typed key and the stored keyword are passed to ArgumentValue.of, so
        // "RELOAD" against "reload" carries "reload". Any other input gives NO_MATCH.
        return argument.equalsIgnoreCase(key) ? ArgumentValue.of(key, argument) : ArgumentValue.empty(key, EmptyReason.NO_MATCH);
    }

    @Override
    public List<String> getTabCompletions() {
        return Collections.singletonList(argument);
    }
}
