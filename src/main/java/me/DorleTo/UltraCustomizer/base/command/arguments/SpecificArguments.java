/*
 * Accepts any one word from a fixed array, ignoring case, and lists every word as both usage and
 * tab completions.
 */
package me.DorleTo.UltraCustomizer.base.command.arguments;

import java.util.Arrays;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.command.Argument;
import me.DorleTo.UltraCustomizer.base.command.ArgumentValue;
import me.DorleTo.UltraCustomizer.base.command.EmptyReason;

/**
 * Argument for getting a specific String / No others from one of the possible inputs
 */
public class SpecificArguments extends Argument<String> {

    private final String[] arguments;

    public SpecificArguments(String[] arguments) {
        this.arguments = arguments;
    }

    @Override
    public ArgumentValue<String> get(String argument) {
        // The first array entry that matches wins. The stored spelling, not the typed one, is
        // passed as the value; with no match the result is empty with NO_MATCH.
        return Arrays.stream(arguments)
                .filter(arg -> arg.equalsIgnoreCase(argument))
                .findFirst()
                .map(s -> ArgumentValue.of(argument, s))
                .orElse(ArgumentValue.empty(argument, EmptyReason.NO_MATCH));
    }

    @Override
    public String getUsage() {
        // For example {"on", "off"} gives "<on / off>".
        return "<" + String.join(" / ", arguments) + ">";
    }

    @Override
    public List<String> getTabCompletions() {
        // Arrays.asList gives a fixed-size list backed by the field array.
        return Arrays.asList(arguments);
    }
}
