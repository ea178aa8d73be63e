/*
 * Holds two lists of debugger names: the enabled ones, which are saved and restored through
 * getState and setState, and the available ones, which are only collected at runtime. The
 * constructor passes "debuggers" to the RegistryStorable base. Adding or removing an enabled name
 * calls sync().
 */
package me.DorleTo.UltraCustomizer.base.debug;

import java.util.ArrayList;
import java.util.Arrays;

import me.DorleTo.UltraCustomizer.base.registry.RegistryStorable;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

public class DebugRegistery extends RegistryStorable {

    public DebugRegistery() {
        super("debuggers");
        this.debuggers = new ArrayList<>();
    }

    private ArrayList<String> debuggers;

    private final ArrayList<String> availableDebuggers = new ArrayList<>();

    @Override
    public void setState(JsonObject jsonObject) {
        String enabled = jsonObject.get("enabled").getAsString();

        // Strips the brackets that ArrayList.toString added in getState, so "[a, b]" becomes "a,
        // b" and then splits into two names. A saved "[]" becomes "", which splits into one
        // empty-string entry.
        enabled = enabled.substring(1, enabled.length() - 1);

        this.debuggers = new ArrayList<>(Arrays.asList(enabled.split(", ")));
    }

    @Override
    public JsonObject getState() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("enabled", this.debuggers.toString());

        return jsonObject;
    }

    public boolean isDebugging(String debugger) {
        // This check ignores case, but removeDebugger uses List.remove, which matches case exactly
        // and drops only the first equal entry; addDebugger does not check for duplicates.
        for (String d : debuggers)
            if (d.equalsIgnoreCase(debugger))
                return true;

        return false;
    }

    public void addDebugger(String debugger) {
        this.debuggers.add(debugger);
        sync();
    }

    public void removeDebugger(String debugger) {
        this.debuggers.remove(debugger);
        sync();
    }

    public void addAvailableDebugger(String debugger) {
        availableDebuggers.add(debugger);
    }

    public void addAvailableDebugger(String... debugger) {
        availableDebuggers.addAll(Arrays.asList(debugger));
    }


    public ArrayList<String> getDebuggers() {
        return debuggers;
    }

    public ArrayList<String> getAvailableDebuggers() {
        return availableDebuggers;
    }
}
