/*
 * Holds, for one script run, the DataRequester bound to each variable. Entries are keyed by the
 * variable's key string, so different Variable objects with equal keys share one entry.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects;

import java.util.HashMap;

public class ScriptInstance {

    private final HashMap<String, DataRequester> dataRequester;

    public ScriptInstance() {
        this.dataRequester = new HashMap<>();
    }

    public void setRequester(Variable variable, DataRequester requester){
        dataRequester.put(variable.getKey(), requester);
    }

    public DataRequester getRequester(Variable variable){
        return dataRequester.get(variable.getKey());
    }

    @Override
    public ScriptInstance clone() {
        ScriptInstance instance = new ScriptInstance();
        // The copy gets its own map, but the requester objects are shared with the original and
        // are not copied.
        dataRequester.forEach((key, value) -> {
            instance.setRequester(new Variable(key), value);
        });

        return instance;
    }
}
