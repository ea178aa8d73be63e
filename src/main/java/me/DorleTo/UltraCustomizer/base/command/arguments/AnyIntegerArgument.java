/*
 * Parses a command argument as a signed int with Integer.parseInt. Text that is not a valid int,
 * such as an empty string or a value beyond int range, gives an empty value carrying the
 * configured reason, and no tab completions are offered.
 */
package me.DorleTo.UltraCustomizer.base.command.arguments;

import java.util.Collections;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.command.Argument;
import me.DorleTo.UltraCustomizer.base.command.ArgumentValue;
import me.DorleTo.UltraCustomizer.base.command.EmptyReason;

public class AnyIntegerArgument extends Argument<Integer> {

    private final String usage;
    private final EmptyReason emptyReason;

    public AnyIntegerArgument(String usage, EmptyReason emptyReason) {
        this.usage = usage;
        this.emptyReason = emptyReason;
    }

    @Override
    public ArgumentValue<Integer> get(String argument) {
        try {
            // For example "-12" gives -12, while "3.5" or "99999999999" throws and falls through
            // to the catch.
            return ArgumentValue.of(argument, Integer.parseInt(argument));
        } catch (NumberFormatException e) {
            return ArgumentValue.empty(argument, emptyReason);
        }
    }

    @Override
    public String getUsage() {
        return usage;
    }

    @Override
    public List<String> getTabCompletions() {
        return Collections.emptyList();
    }

}
