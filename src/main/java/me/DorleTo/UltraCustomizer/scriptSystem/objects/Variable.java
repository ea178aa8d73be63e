/*
 * Names a script value by a key string and reads its current value through a DataRequester taken
 * from a ScriptInstance, so setInstance must run before getCurrentValue.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects;

public class Variable {

    private final String key;
    private DataRequester dataRequester;

    public Variable(ElementInfo info, String key) {
        // For id "7" and key "player" this yields "7-player", which getSourceElementId and
        // getSourceArgumentKey split back apart.
        this.key = info.getId() + "-" + key;
    }

    public Variable(String key) {
        this.key = key;
    }

    public void setInstance(ScriptInstance instance) {
        // A null instance leaves any previously bound requester in place.
        if (instance == null) return;
        // When the instance has no entry for this key, null is stored, and getCurrentValue then
        // throws as if no instance were set.
        this.dataRequester = instance.getRequester(this);
    }

    public Object getCurrentValue() {
        if(dataRequester == null) throw new IllegalStateException("Cannot get value from variable without an instance");
        return dataRequester.request();
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof Variable)) return false;
        return ((Variable) obj).key.equals(key);
    }

    public String getKey() {
        return key;
    }

    public String getSourceElementId(){
        return key.split("-")[0];
    }

    public String getSourceArgumentKey(){
        // Cuts after the first part plus its dash, so "7-a-b" gives "a-b", whereas split would
        // have broken it further.
        return key.substring(getSourceElementId().length() + 1);
    }
}
