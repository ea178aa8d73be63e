/*
 * Persists a list of element names under the "hiddenElements" key; only the JSON keys carry
 * meaning, and every value is written as false.
 */
package me.DorleTo.UltraCustomizer.scriptSystem;

import java.util.ArrayList;
import java.util.Map;

import me.DorleTo.UltraCustomizer.base.registry.RegistryStorable;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonElement;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

public class HiddenElementsRegistry extends RegistryStorable {

    private ArrayList<String> hiddenElements = new ArrayList<>();

    public HiddenElementsRegistry(){
        super("hiddenElements");
    }

    @Override
    public void setState(JsonObject jsonObject) {
        // Names already held but missing from the incoming object are added to that object, so the
        // caller's JSON is changed.
        for(String hiddenElement : hiddenElements){
            if(jsonObject.get(hiddenElement) == null){
                jsonObject.addProperty(hiddenElement, false);
            }
        }

        // Keys are merged rather than replacing the list, so earlier names stay: held ["a"] plus
        // loaded {"b":false} gives ["a","b"].
        for(Map.Entry<String, JsonElement> hiddenElement : jsonObject.entrySet()){
            if(!hiddenElements.contains(hiddenElement.getKey())){
                hiddenElements.add(hiddenElement.getKey());
            }
        }
    }

    @Override
    public JsonObject getState() {
        JsonObject jsonObject = new JsonObject();

        for(String hiddenElement : hiddenElements){
            jsonObject.addProperty(hiddenElement, false);
        }

        return jsonObject;
    }

    /**
     * Returns the live list, so edits made through it do not trigger the sync that
     * setHiddenElements performs.
     */
    public ArrayList<String> getHiddenElements() {
        return hiddenElements;
    }

    public void setHiddenElements(ArrayList<String> hiddenElements) {
        this.hiddenElements = hiddenElements;
        sync();
    }
}
