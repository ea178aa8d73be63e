/*
 * A variable an element puts out to the elements below it, named for display and typed; it becomes
 * a Variable tied to its element node and key, and register hands the script instance the
 * DataRequester for that variable.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects;

import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

public class OutcomingVariable {

    private final String key;
    private final String name;
    private final DataType dataType;
    private final ElementInfo elementInfo;

    public OutcomingVariable(String key, String name, DataType dataType, ElementInfo elementInfo) {
        this.key = key;
        this.name = name;
        this.dataType = dataType;
        this.elementInfo = elementInfo;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * Only the key is compared.
     */
    public boolean equals(Object obj) {
        OutcomingVariable e = (OutcomingVariable) obj;
        return key.equals(e.key);
    }

    /**
     * A new Variable is made on each call.
     */
    public Variable getAsVariable() {
        return new Variable(elementInfo, key);
    }

    public void register(ScriptInstance scriptInstance, DataRequester dataRequester) {
        scriptInstance.setRequester(getAsVariable(), dataRequester);
    }

    public ElementInfo getElementInfo() {
        return elementInfo;
    }
}
