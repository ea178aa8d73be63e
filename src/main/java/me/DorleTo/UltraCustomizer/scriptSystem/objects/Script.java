/*
 * One saved script: its folder, a short uid, a name and description, the root element tree, a
 * cooldown with per-player last-run times, and an enabled flag. Scripts are made new or read from
 * JSON, written back through serialize, and every setter asks the folder to save the script right
 * away.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects;

import java.util.HashMap;
import java.util.UUID;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

public class Script {

    private final Folder folder;
    private final String uid;
    private String description;
    private String name;
    private final ElementInfo firstElement;
    /**
     * In seconds, as Constructor.call multiplies it by 1000; 0 means no cooldown.
     */
    private Long cooldown;
    /**
     * Player UUID to the time in milliseconds of that player's last counted run; Constructor.call
     * reads and updates it directly.
     */
    private HashMap<UUID, Long> cooldownMap;
    private boolean enabled;

    private Script(Folder folder, String uid, String name, String description, ElementInfo firstElement, Long cooldown,  HashMap<UUID, Long> cooldownMap, boolean enabled) {
        this.folder = folder;
        this.uid = uid;
        this.name = name;
        this.description = description;
        this.firstElement = firstElement;
        this.cooldown = cooldown;
        this.cooldownMap = cooldownMap;
        this.enabled = enabled;
    }

    public static Script newScript(Folder folder, String name, String description, ElementInfo elementInfo){
        // The uid is the first six characters of a random UUID; new scripts start enabled with no
        // cooldown.
        String uid = UUID.randomUUID().toString().substring(0, 6);
        return new Script(folder, uid, name, description, elementInfo, 0L, new HashMap<>(), true);
    }

    public static Script deserialize(Folder folder, JsonObject json){
        String uid = json.get("uid").getAsString();
        String name = json.get("name").getAsString();
        // Missing fields are written into the given JSON object with their defaults before being
        // read, so loading changes that object.
        if(json.get("description") == null) json.addProperty("description", "&fThis is a default &dScript &fdescription");
        String description = json.get("description").getAsString();
        JsonObject firstElementJson = json.getAsJsonObject("firstElement");
        if(json.get("cooldown") == null) json.addProperty("cooldown", 0);
        Long cooldown = json.get("cooldown").getAsLong();
        HashMap<UUID, Long> cooldownMap = new HashMap<>();
        if(json.get("cooldownMap") != null) json.getAsJsonObject("cooldownMap").entrySet().forEach(stringJsonElementEntry -> cooldownMap.put(UUID.fromString(stringJsonElementEntry.getKey()), stringJsonElementEntry.getValue().getAsLong()));
        if(json.get("enabled") == null) json.addProperty("enabled", true);
        boolean enabled = json.get("enabled").getAsBoolean();

        // The root node is built with no parent, which makes it the tree's root.
        return new Script(folder, uid, name, description, new ElementInfo(firstElementJson, null, folder), cooldown, cooldownMap, enabled);
    }

    public JsonObject serialize(){
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty("name", name);
        json.addProperty("description", description);
        json.add("firstElement", firstElement.serialize());
        json.addProperty("cooldown", cooldown);

        JsonObject cooldownMapJson = new JsonObject();
        cooldownMap.entrySet().forEach(stringJsonElementEntry -> cooldownMapJson.addProperty(String.valueOf(stringJsonElementEntry.getKey()), stringJsonElementEntry.getValue()));
        // Left out when empty; deserialize then starts with an empty map.
        if(cooldownMap.size() != 0) json.add("cooldownMap", cooldownMapJson);

        json.addProperty("enabled", enabled);
        return json;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        save();
    }

    public ElementInfo getFirstElement() {
        return firstElement;
    }

    public void setName(String name) {
        this.name = name;
        save();
    }

    public void save(){
        folder.save(this);
    }

    public void remove() {
        folder.delete(this);
    }

    public Folder getFolder() {
        return folder;
    }

    /**
     * Returns the live map, so changes made by callers are kept and written with the script on its
     * next save.
     */
    public HashMap<UUID, Long> getCooldownMap() {
        return cooldownMap;
    }

    public Long getCooldown() {
        return cooldown;
    }

    public void setCooldown(Long cooldown) {
        this.cooldown = cooldown;
        folder.save(this);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        folder.save(this);
    }
}
