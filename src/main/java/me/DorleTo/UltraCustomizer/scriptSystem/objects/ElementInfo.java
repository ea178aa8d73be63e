/*
 * Forms the saved tree of a script: each node is built either new for an element or recursively
 * from JSON, stores argument settings as strings, and resolves its Element through the registry by
 * internal name on every call. Arguments and connectors read and write their state through the
 * node, and serialize writes the same three maps back, leaving out empty ones, which the JSON
 * constructor reads as absent. Parent links are walked upward for ancestor variables and child
 * maps downward for the whole subtree.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Function;

/**
 * One placed element in a script tree. It holds the element's internal name, its parent, its
 * children by connector key, and its variable links and serialized static values by argument key.
 */
public class ElementInfo {

    private final String id;
    private final String elementName;
    /**
     * Not final because setChildElement reassigns it when a node is placed on a connector.
     */
    private ElementInfo parent;
    private final Folder folder;

    private final HashMap<String, ElementInfo> childs;
    /**
     * Argument key to the key of the linked variable.
     */
    private final HashMap<String, String> links;
    /**
     * Argument key to the value in the argument data type's serialized form.
     */
    private final HashMap<String, String> staticValues;

    int i = 0;

    public ElementInfo(Element e, ElementInfo parent, Folder folder) {
        // A new node takes the first five characters of a random UUID; loaded nodes keep the saved
        // id.
        this.id = UUID.randomUUID().toString().substring(0,5);
        this.elementName = e.getInternalName();
        this.parent = parent;
        this.folder = folder;

        this.childs = new HashMap<>();
        this.links = new HashMap<>();
        this.staticValues = new HashMap<>();
    }

    public ElementInfo(JsonObject json, ElementInfo parent, Folder folder) {
        this.id = json.get("id").getAsString();
        this.elementName = json.get("name").getAsString();
        this.parent = parent;
        this.folder = folder;

        this.childs = new HashMap<>();
        // Each child is built recursively with this node as its parent, so the whole subtree is
        // restored from one JSON object.
        if(json.get("childs") != null) json.getAsJsonObject("childs").entrySet().forEach(stringJsonElementEntry -> childs.put(stringJsonElementEntry.getKey(), new ElementInfo(stringJsonElementEntry.getValue().getAsJsonObject(), this, folder)));

        this.links = new HashMap<>();
        if(json.get("links") != null) json.getAsJsonObject("links").entrySet().forEach(stringJsonElementEntry -> links.put(stringJsonElementEntry.getKey(), stringJsonElementEntry.getValue().getAsString()));

        this.staticValues = new HashMap<>();
        if(json.get("staticValues") != null) json.getAsJsonObject("staticValues").entrySet().forEach(stringJsonElementEntry -> staticValues.put(stringJsonElementEntry.getKey(), stringJsonElementEntry.getValue().getAsString()));
    }

    // Args
    public boolean hasVariableLink(Argument argument) {
        return links.containsKey(argument.getKey());
    }

    public void setVariableLink(Argument argument, Variable variable){
        links.put(argument.getKey(), variable.getKey());
    }

    public Variable getVariableLink(Argument argument) {
        return new Variable(links.get(argument.getKey()));
    }

    public boolean hasStaticValue(Argument argument) {
        return staticValues.containsKey(argument.getKey());
    }

    /**
     * Stored serialized, so getStaticValue returns an object deserialized with this node's folder
     * on every call.
     */
    public void setStaticValue(Argument argument, Object o) {
        String data = argument.getDataType().serialize(o);
        staticValues.put(argument.getKey(), data);
    }

    public Object getStaticValue(Argument argument){
        String data = staticValues.get(argument.getKey());
        return argument.getDataType().deserialize(data, folder);
    }

    /**
     * Drops both links and static values, so afterwards every argument reports neither.
     */
    public void clearSettings(){
        links.clear();
        staticValues.clear();
    }

    // Childs
    public ElementInfo getChildElement(Child child){
        return childs.get(child.getKey());
    }

    /**
     * The element placed on the connector gets this one as its parent, also when it is moved here
     * from another connector (as an insert in the script editor does).
     */
    public void setChildElement(Child child, ElementInfo elementInfo){
        if(elementInfo != null) elementInfo.parent = this;
        childs.put(child.getKey(), elementInfo);
    }

    public JsonObject serialize(){
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", elementName);

        JsonObject childsJson = new JsonObject();
        childs.entrySet().forEach(stringElementInfoEntry -> childsJson.add(stringElementInfoEntry.getKey(), stringElementInfoEntry.getValue().serialize()));
        // Empty maps are left out; the JSON constructor treats an absent key as empty, so a round
        // trip keeps the node's maps as they were.
        if(childs.size() != 0) json.add("childs", childsJson);

        JsonObject linksJson = new JsonObject();
        links.entrySet().forEach(stringStringEntry -> linksJson.addProperty(stringStringEntry.getKey(), stringStringEntry.getValue()));
        if(links.size() != 0) json.add("links", linksJson);

        JsonObject argsJson = new JsonObject();
        staticValues.entrySet().forEach(stringStringEntry -> argsJson.addProperty(stringStringEntry.getKey(), stringStringEntry.getValue()));
        if(staticValues.size() != 0) json.add("staticValues", argsJson);

        return json;
    }

    public String getId() {
        return id;
    }

    public Element getElement() {
        // Looked up in the registry by name on every call, so a node whose element type is not
        // registered yields null.
        return ElementRegistration.getElementFromName(elementName);
    }

    public boolean hasElementLoaded() {
        return getElement() != null;
    }

    public String getInternalElementName(){
        return elementName;
    }

    public ElementInfo getParent() {
        return parent;
    }

    /**
     * Ordered from the direct parent up to the root; the root itself yields an empty array.
     */
    public ElementInfo[] getAllParents(){
        List<ElementInfo> elementInfos = new ArrayList<>();
        ElementInfo current = this;
        while(current.getParent() != null){
            elementInfos.add(current.getParent());
            current = current.getParent();
        }
        return elementInfos.toArray(new ElementInfo[0]);
    }

    /**
     * Depth-first, each node before its own children, and this node itself is not included.
     */
    public ElementInfo[] getAllChilds(){
        List<ElementInfo> elementInfos = new ArrayList<>();
        for(ElementInfo elm : childs.values()){
            collectChilds(elementInfos, elm);
        }
        return elementInfos.toArray(new ElementInfo[0]);
    }

    private void collectChilds(List<ElementInfo> elementInfos, ElementInfo current){
        elementInfos.add(current);
        for(ElementInfo elm : current.childs.values()){
            collectChilds(elementInfos, elm);
        }
    }

    public boolean isDeletable() {
        // Constructors are roots and cannot be deleted, except Function ones; every other element
        // can.
        return !(getElement() instanceof Constructor) || getElement() instanceof Function;
    }

    /**
     * True when at least one argument needs a choice: its type is specified, or ancestors put out
     * zero or several variables of its type. Example: one argument whose unspecified type matches
     * exactly one ancestor output gives false, as does an element with no arguments.
     */
    public boolean isEditable() {
        if(!getElement().isEditable()) return false;

        OutcomingVariable[] outcomingAvailableVariables = Arrays.stream(getAllParents()).flatMap(pElementInfo -> Arrays.stream(pElementInfo.getElement().getOutcomingVariables(pElementInfo))).toArray(OutcomingVariable[]::new);

        for (Argument argument : getElement().getArguments(this)) {
            if(Arrays.stream(outcomingAvailableVariables).filter(pOutcomingVariable -> pOutcomingVariable.getDataType() == argument.getDataType()).count() == 1 && !argument.getDataType().isSpecified()) continue;
            return true;
        }

        return false;
    }

    public void delete() {
        if(parent == null) throw new IllegalStateException("Cannot remove Root-Element (Constructor)");

        // Matching keys are collected first and removed afterwards, since removing from the map
        // while streaming its entries would throw ConcurrentModificationException; every connector
        // of the parent that holds a node with this id is cleared.
        Set<String> childFound = parent.childs.entrySet().stream().filter(stringElementInfoEntry -> stringElementInfoEntry.getValue().id.equals(id)).map(Map.Entry::getKey).collect(Collectors.toSet());
        childFound.forEach(parent.childs::remove);
    }

    public Folder getFolder() {
        return folder;
    }
}
