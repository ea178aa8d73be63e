/*
 * Describes one input of a placed element and reads or writes its setting through the owning
 * ElementInfo, which keeps static values and variable links by argument key. At run time the value
 * comes either from a static value, resolved against the STRING variables put out by ancestors, or
 * from a linked variable bound to the running script instance.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects;

import java.util.Arrays;

import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

public class Argument {

    private final String key;
    private final String name;
    private final DataType dataType;
    /**
     * All stored state lives in this node; the argument itself holds only its identity and type.
     */
    private final ElementInfo elementInfo;

    public Argument(String key, String name, DataType dataType, ElementInfo elementInfo) {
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

    public boolean hasStaticValue(){
        return elementInfo.hasStaticValue(this);
    }

    public Object getStaticValue(){
        return elementInfo.getStaticValue(this);
    }

    public void setStaticValue(Object o){
        elementInfo.setStaticValue(this, o);
    }

    public boolean hasLinkedVariable() {
        return elementInfo.hasVariableLink(this);
    }

    public void setLinkedVariable(Variable variable){
        elementInfo.setVariableLink(this, variable);
    }

    /**
     * A fresh Variable is built from the stored link on each call and bound to the given instance
     * before it is returned.
     */
    public Variable getLinkedVariable(ScriptInstance scriptInstance){
        Variable variableLink = elementInfo.getVariableLink(this);
        variableLink.setInstance(scriptInstance);
        return variableLink;
    }

    /**
     * A static value wins over a link when both are set; with neither, the result is null.
     */
    public Object getValue(ScriptInstance scriptInstance) {
        if(hasStaticValue()){
            // Ancestors are walked from the direct parent up to the root, and only their STRING
            // outputs are handed to the data type's conversion.
            OutcomingVariable[] vars = Arrays.stream(elementInfo.getAllParents()).flatMap(pElementInfo -> Arrays.stream(pElementInfo.getElement().getOutcomingVariables(pElementInfo))).filter(pOutcomingVariable -> pOutcomingVariable.getDataType() == DataType.STRING).toArray(OutcomingVariable[]::new);
            return dataType.getAsValue(getStaticValue(), scriptInstance, vars);
        }
        if(hasLinkedVariable()){
            return getLinkedVariable(scriptInstance).getCurrentValue();
        }
        return null;
    }

    /**
     * Equality compares the key only, and so does the hash code.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof Argument)) return false;
        Argument e = (Argument) obj;
        return key.equals(e.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
