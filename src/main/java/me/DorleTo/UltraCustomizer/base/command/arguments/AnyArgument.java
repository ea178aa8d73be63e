package me.DorleTo.UltraCustomizer.base.command.arguments;

import java.util.Collections;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.command.Argument;
import me.DorleTo.UltraCustomizer.base.command.ArgumentValue;

/**
 * Simple argument that matches any String, taken as typed
 */
public class AnyArgument extends Argument<String> {

    private final String usage;

    public AnyArgument(String usage) {
        this.usage = usage;
    }

    @Override
    public String getUsage() {
        return usage;
    }

    @Override
    public ArgumentValue<String> get(String key) {
        return ArgumentValue.of(key, key);
    }

    @Override
    public List<String> getTabCompletions() {
        // Any text fits, so nothing is suggested.
        return Collections.emptyList();
    }
}
