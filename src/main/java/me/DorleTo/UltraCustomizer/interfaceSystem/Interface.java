/*
 * Holds one GUI definition: title, size in slots, a display icon, a sort position, an on/off
 * status, and its items keyed by item uid. Instances come from newInterface or from deserialize,
 * and serialize writes back the same JSON keys. Every setter and row change calls save, which
 * passes the whole object to its folder, so each change is persisted at once. remove and duplicate
 * run on an async scheduler task and work on copies of the item collection.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonElement;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;
import me.DorleTo.UltraCustomizer.interfaceSystem.gui.InterfaceItemList;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

import org.bukkit.Bukkit;

public class Interface {

    private Folder folder;
    private String uid;
    private String name;
    private String title;
    private String description;
    private int slots;
    private boolean status;
    private XMaterial icon;
    private int damage;
    private int modelId;
    private int sortId;
    /**
     * Keyed by each item's uid, the same key used by saveItem, removeItem and the JSON "items"
     * object.
     */
    private HashMap<String, InterfaceItem> items;

    private Interface(Folder folder, String uid, String name, String title, String description, int slots, HashMap<String, InterfaceItem> items, int sortId, boolean status, XMaterial icon, int modelId, int damage) {
        this.folder = folder;
        this.uid = uid;
        this.name = name;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.damage = damage;
        this.modelId = modelId;
        this.slots = slots;
        this.items = items;
        this.sortId = sortId;
        this.status = status;
    }

    public static Interface newInterface(Folder folder, String name, String title, String description, int sortId, boolean status, XMaterial icon, int modelId, int damage) {
        // The uid is the first six characters of a random UUID string.
        String uid = UUID.randomUUID().toString().substring(0, 6);

        // A new interface starts with 27 slots (3 rows of 9) and no items.
        return new Interface(folder, uid, name, title, description, 3 * 9, new HashMap<String, InterfaceItem>(), sortId, status, icon, modelId, damage);
    }

    /**
     * uid, name, title, slots and items have no defaults, so each must be present in the JSON.
     */
    public static Interface deserialize(Folder folder, JsonObject object) {
        String uid = object.get("uid").getAsString();
        String name = object.get("name").getAsString();
        String title = object.get("title").getAsString();

        // If any one of these four keys is missing, all four are overwritten with defaults, so an
        // existing description or icon is replaced too. The defaults are written into the passed
        // JsonObject itself.
        if (object.get("icon") == null || object.get("modelId") == null || object.get("damage") == null || object.get("description") == null) {

            object.addProperty("description", "&fThis is a default &dInterface &fdescription");
            object.addProperty("icon", XMaterial.CHEST_MINECART.name());
            object.addProperty("modelId", 0);
            object.addProperty("damage", 0);
        }

        String description = object.get("description").getAsString();
        XMaterial icon = XMaterial.fromNameString(object.get("icon").getAsString());
        int modelId = object.get("modelId").getAsInt();
        int damage = object.get("damage").getAsInt();
        int slots = object.get("slots").getAsInt();

        if (object.get("sortId") == null) {
            object.addProperty("sortId", 0);
        }

        int sortId = object.get("sortId").getAsInt();

        if (object.get("status") == null) {
            object.addProperty("status", true);
        }

        boolean status = object.get("status").getAsBoolean();

        // Items are read after the Interface exists because each one is given its owner during
        // deserialization.
        Interface inter = new Interface(folder, uid, name, title, description, slots, new HashMap<String, InterfaceItem>(), sortId, status, icon, modelId, damage);

        for (Map.Entry<String, JsonElement> entry : object.getAsJsonObject("items").entrySet()) {
            inter.items.put(entry.getKey(), InterfaceItem.deserialize(inter, entry.getValue().getAsJsonObject()));
        }

        return inter;
    }

    public JsonObject serialize() {
        JsonObject object = new JsonObject();
        object.addProperty("uid", uid);
        object.addProperty("name", name);
        object.addProperty("title", title);
        object.addProperty("description", description);
        object.addProperty("icon", icon.name());
        object.addProperty("modelId", modelId);
        object.addProperty("damage", damage);
        object.addProperty("slots", slots);
        object.addProperty("sortId", sortId);
        object.addProperty("status", status);

        JsonObject items = new JsonObject();
        for (Map.Entry<String, InterfaceItem> item : this.items.entrySet()) items.add(item.getKey(), item.getValue().serialize());
        object.add("items", items);

        return object;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public int getSlots() {
        return slots;
    }

    public String getName() {
        return name;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
        save();
    }

    public void setName(String name) {
        this.name = name;
        save();
    }

    public void setTitle(String title) {
        this.title = title;
        save();
    }

    /**
     * Slots change in steps of 9 between 9 and 54. At 54 this does nothing, and no save happens.
     */
    public void addRow() {
        if (slots == 54) return;
        slots += 9;
        save();
    }

    /**
     * Example: going from 27 to 18 slots removes every item whose slot is greater than 18, while
     * slot 18 stays. Iterating a copy keeps the loop independent of changes to the map.
     */
    public void removeRow() {
        if (slots == 9) return;
        slots -= 9;
        List<InterfaceItem> copy = new ArrayList(items.values());
        copy.stream().filter(i -> i.getSlot() > slots).forEach(InterfaceItem::remove);
        save();
    }

    /**
     * An item with the same uid replaces the stored one.
     */
    public void saveItem(InterfaceItem item) {
        this.items.put(item.getUid(), item);
        save();
    }

    public void removeItem(InterfaceItem item) {
        this.items.remove(item.getUid());
        save();
    }

    public InterfaceItemList getItems() {
        return new InterfaceItemList(this.items.values());
    }

    public void save() {
        folder.save(this);
    }

    /**
     * Runs asynchronously: each item is removed before the folder deletes the interface.
     */
    public void remove() {
        Bukkit.getScheduler().runTaskAsynchronously(UltraCustomizer.getInstance().getBootstrap(), () -> {
            List<InterfaceItem> copy = new ArrayList(this.items.values());

            copy.stream().forEach(InterfaceItem::remove);
            folder.delete(this);
        });

    }

    /**
     * Unlike addRow and removeRow, this neither checks bounds nor removes items outside the new
     * size.
     */
    public void setSlots(int newSlots) {
        this.slots = newSlots;
        save();
    }

    public void setIcon(XMaterial material) {
        this.icon = material;
        save();
    }

    public void setDamage(int damage) {
        this.damage = damage;
        save();
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
        save();
    }

    public XMaterial getIcon() {
        return icon;
    }

    public int getModelId() {
        return modelId;
    }

    public int getDamage() {
        return damage;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setDescription(String description) {
        this.description = description;
        save();
    }

    public String getDescription() {
        return description;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
        save();
    }

    /**
     * Builds a copy asynchronously, named with "_copy" appended and enabled, with the same slots
     * and items.
     */
    public void duplicate() {
        Bukkit.getScheduler().runTaskAsynchronously(UltraCustomizer.getInstance().getBootstrap(), () -> {
            // The copy goes after every interface in the folder. Example: sort ids 0, 2 and 5 give
            // 6, and an empty folder gives 1.
            Interface copy = newInterface(folder, name + "_copy", title, description, folder.getInterfaces().stream().mapToInt(Interface::getSortId).max().orElse(0) + 1, true, icon, modelId, damage);
            // This already saves the copy, before any items are added. copy.save at the end writes
            // the finished state.
            copy.setSlots(getSlots());

            List<InterfaceItem> inters = getItems().get();

            inters.forEach(item -> {
                // Each copied item keeps its slot and layer, name, material, amount, lore and
                // permission.
                InterfaceItem newItem = InterfaceItem.newItem(copy, item.getSlot(), item.getLayer());
                newItem.getItem().name(item.getItem().getName());
                newItem.getItem().material(item.getItem().getBukkitMaterial());
                newItem.getItem().amount(item.getItem().getAmount());
                newItem.getItem().lore(item.getItem().getLore());
                newItem.setPermission(item.getPermission());

                if (item.getAssignedScript() != null) {
                    Script s = newItem.newAssignedScript();

                    // Only the element attached to the script's first element is copied. Its JSON
                    // has the old first element id replaced by the new one before it is rebuilt on
                    // the new script.
                    ElementInfo info = Constructor.getSingleConnector(item.getAssignedScript().getFirstElement()).getCurrentElement();

                    if (info != null) {
                        JsonObject copySerialized = (JsonObject) JsonParser.parseString
                                (info.serialize().toString().replace(item.getAssignedScript().getFirstElement().getId(), s.getFirstElement().getId()));
                        ElementInfo infoNew = new ElementInfo(copySerialized, s.getFirstElement(), info.getFolder());
                        Constructor.getSingleConnector(s.getFirstElement()).setCurrentElement(infoNew);
                    }

                    s.save();
                }
            });

            copy.save();
        });
    }
}
