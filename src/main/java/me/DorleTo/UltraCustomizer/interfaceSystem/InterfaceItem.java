/*
 * Models one placed element of an interface: a display item at a slot and layer, with optional
 * view requirements (a permission, or a placeholder with a comparison and expected value), plus
 * damage, model id, glow and attribute flags. Items are created with newItem, restored with
 * deserialize and written back with serialize. save hands the item to its owning interface, while
 * the setters only change fields. An item is tied to its click behaviour through a script in the
 * same folder whose first element is a GUIButtonClick assigned to it; remove deletes that script
 * and duplicate copies it under a fresh trigger. Equality rests solely on the short uid.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem;

import java.util.UUID;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.GUIButtonClick;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

import org.bukkit.ChatColor;

public class InterfaceItem {

    private Interface gui;
    private String uid;
    private int slot, layer;
    private String requiredPermission;
    private CustomItem item;
    private int damage;
    private int modelId;
    private String requiredPlaceholder;
    /**
     * Operator used when comparing the placeholder's value; newItem and deserialize default it to
     * "=".
     */
    private String placeholderComparison;
    private String requiredPlaceholderEqualValue;
    private boolean glow;
    private boolean showAttributes;

    /**
     * Private, so instances come only from newItem, deserialize and duplicate, each of which
     * chooses the uid.
     */
    private InterfaceItem(Interface gui, String uid, int slot, int layer, String requiredPermission, CustomItem item, int damage, int modelId, String requiredPlaceholder, String placeholderComparison, String requiredPlaceholderEqualValue, boolean glow, boolean showAttributes){
        this.gui = gui;
        this.uid = uid;
        this.slot = slot;
        this.layer = layer;
        this.requiredPermission = requiredPermission;
        this.item = item;
        this.damage = damage;
        this.modelId = modelId;
        this.requiredPlaceholder = requiredPlaceholder;
        this.placeholderComparison = placeholderComparison;
        this.requiredPlaceholderEqualValue = requiredPlaceholderEqualValue;
        this.glow = glow;
        this.showAttributes = showAttributes;
    }

    private static final Phrase UNNAMED_ITEM = Phrase.create("InterfaceItem.unnamedItem", "Unnamed Item", Colors.AQUA);

    public static InterfaceItem newItem(Interface gui, int slot, int layer){
        // The first six characters of a UUID string are hex digits from its first group, e.g.
        // "3f9a1c", giving 16^6 (about 16.7 million) possible uids. duplicate derives its uid the
        // same way.
        String uid = UUID.randomUUID().toString().substring(0, 6);
        CustomItem item = new CustomItem(XMaterial.GRASS_BLOCK).name(UNNAMED_ITEM.get());

        InterfaceItem interfaceItem = new InterfaceItem(gui, uid, slot, layer, null, item, 0, 0, null, "=", null, false, false);
        // Saved at once so the new item is registered with its interface before it is returned.
        interfaceItem.save();
        return interfaceItem;
    }

    public static InterfaceItem deserialize(Interface gui, JsonObject object){
        // uid, slot, layer and item have no fallback and must be present. Absent optional keys
        // become null, except the comparison, which falls back to "=", and glow and
        // showAttributes, which become false.
        String uid = object.get("uid").getAsString();
        int slot = object.get("slot").getAsInt();
        int layer = object.get("layer").getAsInt();
        String permission = object.has("permission") ? object.get("permission").getAsString() : null;
        String placeholder = object.has("placeholder") ? object.get("placeholder").getAsString() : null;
        String placeholderComparison = object.has("placeholderComparison") ? object.get("placeholderComparison").getAsString() : "=";
        String placeholderEqualValue = object.has("placeholderEqualValue") ? object.get("placeholderEqualValue").getAsString() : null;

        // A missing damage or modelId is written as 0 into the passed object; a stored one is kept.
        if(object.get("damage") == null) object.addProperty("damage", 0);
        if(object.get("modelId") == null) object.addProperty("modelId", 0);

        int damage = object.get("damage").getAsInt();
        int modelId = object.get("modelId").getAsInt();

        boolean glow = object.has("glow") && object.get("glow").getAsBoolean();
        boolean showAttributes = object.has("showAttributes") && object.get("showAttributes").getAsBoolean();

        CustomItem item = CustomItem.deserialize(object.getAsJsonObject("item"));

        return new InterfaceItem(gui, uid, slot, layer, permission, item, damage, modelId, placeholder, placeholderComparison, placeholderEqualValue, glow, showAttributes);
    }

    public JsonObject serialize(){
        JsonObject object = new JsonObject();

        object.addProperty("uid", uid);
        object.addProperty("slot", slot);
        object.addProperty("layer", layer);

        // Null strings are left out rather than written as JSON null, and deserialize turns the
        // missing keys back into null. The exception is placeholderComparison: if it was null, it
        // comes back as "=".
        if(requiredPermission != null)
            object.addProperty("permission", requiredPermission);

        if(requiredPlaceholder != null)
            object.addProperty("placeholder", requiredPlaceholder);

        if(this.placeholderComparison != null)
            object.addProperty("placeholderComparison", this.placeholderComparison);

        if(requiredPlaceholderEqualValue != null)
            object.addProperty("placeholderEqualValue", requiredPlaceholderEqualValue);

        object.addProperty("damage", damage);
        object.addProperty("modelId", modelId);
        object.addProperty("showAttributes", showAttributes);
        object.addProperty("glow", glow);

        object.add("item", item.serialize());

        return object;
    }

    public void setItem(CustomItem item) {
        this.item = item;
    }

    public boolean hasPermission() {
        return requiredPermission != null;
    }

    public boolean hasPlaceholder() {
        return requiredPlaceholder != null;
    }

    public boolean hasPlaceholderComparison() {
        // Only false after setPlaceholderComparison(null), since newItem and deserialize always
        // supply a value.
        return placeholderComparison != null;
    }

    public boolean hasPlaceholderEqualValue() {
        return requiredPlaceholderEqualValue != null;
    }

    public String getPermission() {
        return requiredPermission;
    }

    public void setPermission(String permission) {
        this.requiredPermission = permission;
    }

    public String getPlaceholder() {
        return requiredPlaceholder;
    }

    public String getPlaceholderComparison() {
        return placeholderComparison;
    }

    public String getRequiredPlaceholderEqualValue() {
        return requiredPlaceholderEqualValue;
    }

    public void setPlaceholder(String placeholder) {
        this.requiredPlaceholder = placeholder;
    }

    public void setPlaceholderComparison(String comparison) {
        this.placeholderComparison = comparison;
    }

    public void setRequiredPlaceholderEqualValue(String value) {
        this.requiredPlaceholderEqualValue = value;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Holding it, a player is not held back by the cooldown of the item's click script. Made from
     * the folder, GUI and item uid, so each item has its own node; checked and shown in lowercase.
     */
    public String getCooldownBypassPermission() {
        // Example: folder "Main", interface "Shop" and uid "3f9a1c" give
        // "ultraCustomizer.cooldown.Main.Shop.3f9a1c.bypass".
        return "ultraCustomizer.cooldown." + getFolder().getName() + "." + gui.getName() + "." + uid + ".bypass";
    }

    public int getSlot() {
        return slot;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public CustomItem getItem() {
        return item;
    }

    /**
     * The setters don't persist anything; call save after changing an item so its interface
     * receives the new state.
     */
    public void save(){
        gui.saveItem(this);
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getDamage() {
        return damage;
    }

    public int getModelId(){
        return modelId;
    }

    public void setGlow(boolean glow) {
        this.glow = glow;
    }

    public boolean getGlow(){
        return glow;
    }

    public void setShowAttributes(boolean showAttributes) {
        this.showAttributes = showAttributes;
    }

    public boolean getShowAttributes(){
        return showAttributes;
    }

    public void remove(){
        // The assigned script is deleted first, so no click script for this uid stays behind in
        // the folder once the item leaves its interface.
        Script assignedScript = getAssignedScript();
        if(assignedScript != null){
            assignedScript.remove();
        }
        gui.removeItem(this);
    }

    private static final Phrase CLICK = Phrase.create("InterfaceItem.click", "Click");

    public Script newAssignedScript() {
        ElementInfo info = GUIButtonClick.createNewInfo(this, null, gui.getFolder());
        // The script is named after the item's name with color codes stripped plus the translated
        // "Click", e.g. a colored "Sword" becomes "Sword Click".
        return Script.newScript(gui.getFolder(), ChatColor.stripColor(item.getName()) + " " + CLICK.get(), "&fThis is a default &dScript &fdescription", info);
    }

    public Script getAssignedScript() {
        // Only scripts that start with a GUIButtonClick trigger are considered. If several are
        // assigned to this item, the first in folder order is returned; if none is, null.
        return gui.getFolder().getScripts().stream()
                .filter(script ->  script.getFirstElement().getElement() instanceof GUIButtonClick)
                .filter(script -> GUIButtonClick.isAssignedToItem(this, script.getFirstElement()))
                .findFirst()
                .orElse(null);
    }

    public Interface getGui(){
        return gui;
    }

    public Folder getFolder(){
        return getGui().getFolder();
    }

    public InterfaceItem duplicate(int slot, int layer){
        String uid = UUID.randomUUID().toString().substring(0, 6);
        // The copy keeps every setting except uid, slot and layer, and takes item.clone() instead
        // of the original CustomItem reference.
        InterfaceItem copy = new InterfaceItem(gui, uid, slot, layer, requiredPermission, item.clone(), damage, modelId, requiredPlaceholder, placeholderComparison, requiredPlaceholderEqualValue, glow, showAttributes);
        copy.save();

        Script assignedScript = getAssignedScript();
        if(assignedScript != null){
            Script script = copy.newAssignedScript();

            // Copy the element following the original trigger, re-pointing references to the new trigger's id
            ElementInfo info = Constructor.getSingleConnector(assignedScript.getFirstElement()).getCurrentElement();
            // The replacement works on the serialized text, so every occurrence of the old trigger
            // id anywhere in the element's JSON is swapped, not just one field.
            JsonObject object = (JsonObject) JsonParser.parseString(info.serialize().toString().replace(assignedScript.getFirstElement().getId(), script.getFirstElement().getId()));

            ElementInfo newInfo = new ElementInfo(object, script.getFirstElement(), info.getFolder());
            Constructor.getSingleConnector(script.getFirstElement()).setCurrentElement(newInfo);

            // The new script is saved only after its connector holds the copied element.
            script.save();
        }

        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof InterfaceItem)) return false;

        // Equality compares uid alone, so two items with the same uid are equal whatever their
        // slot, layer or interface.
        return ((InterfaceItem) obj).uid.equals(uid);
    }
}
