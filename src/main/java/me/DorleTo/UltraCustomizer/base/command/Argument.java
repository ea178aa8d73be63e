package me.DorleTo.UltraCustomizer.base.command;

import java.util.List;

/**
 * One typed argument of a command: turns the typed text into a value, names itself in usage lines
 * and offers its tab completions.
 */
public abstract class Argument<T> {

    public abstract ArgumentValue<T> get(String argument);

    public abstract String getUsage();

    public abstract List<String> getTabCompletions();
}
