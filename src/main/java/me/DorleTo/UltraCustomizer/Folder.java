/*
 * Holds one named folder of user content (scripts, interfaces, messages, crafting and furnace
 * recipes), each kept in a map keyed by the item's uid. Every add, delete, rename, icon or
 * dependencies change ends in sync(). getState turns the folder into one JSON object and setState
 * rebuilds all maps from such an object, so both must use the same keys. exportToFile writes that
 * JSON as Base64, and importFromFile reads it back through setState while keeping the folder's
 * current name.
 */
package me.DorleTo.UltraCustomizer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.storage.Storable;
import me.DorleTo.UltraCustomizer.dependencies.commons.codec.binary.Base64;
import me.DorleTo.UltraCustomizer.dependencies.commons.io.FileUtils;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;
import me.DorleTo.UltraCustomizer.messageSystem.Message;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.CraftingRecipe;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.FurnaceRecipe;
import me.DorleTo.UltraCustomizer.scriptSystem.gui.ScriptList;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

public class Folder extends Storable {

    private final TechPlugin<?> plugin;

    /**
     * Six characters of a random UUID, set in the constructor and replaceable through setKey;
     * getKey returns it lowercased.
     */
    private String uid;

    private String name;
    private XMaterial icon;
    private HashMap<String, Script> scripts;
    private HashMap<String, Interface> interfaces;
    private HashMap<String, Message> messages;

    private HashMap<String, CraftingRecipe> craftingRecipes;
    private HashMap<String, FurnaceRecipe> furnaceRecipes;

    /**
     * Free text in which a single space stands for none, both at construction and when loaded
     * state lacks the value.
     */
    private String dependencies;

    public Folder(String name, TechPlugin<?> plugin){
        this.plugin = plugin;
        // Keeps only the first six characters of the UUID text, e.g. "3f2a9c" from "3f2a9c1e-…",
        // so keys stay short.
        this.uid = UUID.randomUUID().toString().substring(0, 6);
        this.name = name;
        this.icon = XMaterial.BOOKSHELF;
        this.scripts = new HashMap<>();
        this.interfaces = new HashMap<>();
        this.messages = new HashMap<>();
        this.craftingRecipes = new HashMap<>();
        this.furnaceRecipes = new HashMap<>();
        this.dependencies = " ";
    }


    //Setter
    public void setName(String newName){
        this.name = newName;
        sync();
    }

    public XMaterial getIcon() {
        return icon;
    }

    public void setIcon(XMaterial icon){
        this.icon = icon;
        sync();
    }


    ///Getter
    public ScriptList getScripts(){
        // Passes the script map's values to a new ScriptList on each call.
        return new ScriptList(this.scripts.values());
    }

    public Collection<Interface> getInterfaces(){
        // Unlike the other getters, this builds a new list sorted by sort id, so callers get a
        // stable order and changes to that list do not reach the map.
        return this.interfaces.values().stream().sorted(Comparator.comparing(Interface::getSortId)).collect(Collectors.toList());
    }

    public Collection<Message> getMessages(){
        // Returns the map's values view, which reflects later saves and deletes.
        return this.messages.values();
    }

    public Collection<CraftingRecipe> getCraftingRecipes(){
        return this.craftingRecipes.values();
    }

    public Collection<FurnaceRecipe> getFurnaceRecipes(){
        return this.furnaceRecipes.values();
    }

    //Add & Remove
    public void save(Script script){
        // Keyed by uid, so saving an item whose uid is already present replaces it instead of
        // adding a second entry.
        this.scripts.put(script.getUid(), script);
        sync();
    }

    public void save(Interface gui){
        this.interfaces.put(gui.getUid(), gui);
        sync();
    }

    public void save(Message message){
        this.messages.put(message.getUid(), message);
        sync();
    }

    public void save(CraftingRecipe recipe){
        this.craftingRecipes.put(recipe.getUid(), recipe);
        sync();
    }

    public void save(FurnaceRecipe recipe){
        this.furnaceRecipes.put(recipe.getUid(), recipe);
        sync();
    }

    public void delete(Script script){
        // Removal goes by uid only; deleting an item that is not in the folder leaves the map
        // unchanged but still calls sync().
        this.scripts.remove(script.getUid());
        sync();
    }

    public void delete(CraftingRecipe recipe){
        this.craftingRecipes.remove(recipe.getUid());
        sync();
    }

    public void delete(FurnaceRecipe recipe){
        this.furnaceRecipes.remove(recipe.getUid());
        sync();
    }

    public void delete(Interface gui){
        this.interfaces.remove(gui.getUid());
        sync();
    }

    public void delete(Message message){
        this.messages.remove(message.getUid());
        sync();
    }


    //Helper
    public String getName() {
        return name;
    }

    public void remove() {
        destroy();
    }

    @Override
    public String getKey() {
        // UUID text is already lowercase, but a key set through setKey may not be, so whatever is
        // stored is lowercased here.
        return this.uid.toLowerCase();
    }

    @Override
    public void setKey(String newKey) {
        uid = newKey;
    }


    @Override
    public JsonObject getState() {
        // Layout: name, icon as the XMaterial enum name, one object per content map mapping each
        // uid to the item's serialize() output, and dependencies; setState reads these same keys.
        JsonObject object = new JsonObject();
        object.addProperty("name", name);
        object.addProperty("icon", icon.name());

        JsonObject scripts = new JsonObject();
        this.scripts.forEach((id, script) -> {
            scripts.add(id, script.serialize());
        });

        JsonObject interfaces = new JsonObject();
        this.interfaces.forEach((id, gui) -> {
            interfaces.add(id, gui.serialize());
        });

        JsonObject messages = new JsonObject();
        this.messages.forEach((id, message) -> {
            messages.add(id, message.serialize());
        });

        JsonObject craftingRecipes = new JsonObject();
        this.craftingRecipes.forEach((id, recipe) -> {
            craftingRecipes.add(id, recipe.serialize());
        });

        JsonObject furnaceRecipes = new JsonObject();
        this.furnaceRecipes.forEach((id, recipe) -> {
            furnaceRecipes.add(id, recipe.serialize());
        });

        object.add("scripts", scripts);
        object.add("interfaces", interfaces);
        object.add("messages", messages);
        object.add("craftingRecipes", craftingRecipes);
        object.add("furnaceRecipes", furnaceRecipes);
        object.addProperty("dependencies", dependencies);
        return object;
    }

    @Override
    public void setState(JsonObject state, TechPlugin<?> plugin) {
        // The name is read with no presence check, unlike every other key.
        this.name = state.get("name").getAsString();

        // A missing icon, or one XMaterial.from cannot match, falls back to BOOKSHELF.
        if(state.has("icon")) this.icon = XMaterial.from(state.get("icon").getAsString()).orElse(XMaterial.BOOKSHELF);
        else this.icon = XMaterial.BOOKSHELF;

        // Each map is replaced by a fresh one before loading, so the state replaces the folder's
        // content instead of merging into it. Each item is deserialized with this folder passed
        // in.
        this.scripts = new HashMap<>();
        JsonObject scripts = state.getAsJsonObject("scripts");
        if (scripts != null) scripts.entrySet().forEach(entry -> {
            this.scripts.put(entry.getKey(), Script.deserialize(this, entry.getValue().getAsJsonObject()));
        });

        this.interfaces = new HashMap<>();
        JsonObject interfaces = state.getAsJsonObject("interfaces");
        if (interfaces != null) interfaces.entrySet().forEach(entry -> {
            this.interfaces.put(entry.getKey(), Interface.deserialize(this, entry.getValue().getAsJsonObject()));
        });

        this.messages = new HashMap<>();
        JsonObject messages = state.getAsJsonObject("messages");
        if(messages != null) messages.entrySet().forEach(entry -> {
            this.messages.put(entry.getKey(), Message.deserialize(this, entry.getValue().getAsJsonObject()));
        });

        this.craftingRecipes = new HashMap<>();
        // The field was just reset to an empty map, so this null check always passes and the loop
        // serializes nothing. When the key is absent, an empty craftingRecipes object is written
        // into the caller's state and no recipes are loaded.
        if(state.get("craftingRecipes") == null && craftingRecipes != null){
            JsonObject craftingRecipes = new JsonObject();
            this.craftingRecipes.forEach((id, recipe) -> {
                craftingRecipes.add(id, recipe.serialize());
            });

            state.add("craftingRecipes", craftingRecipes);
        }

        JsonObject craftingRecipes = state.getAsJsonObject("craftingRecipes");
        if(craftingRecipes != null) craftingRecipes.entrySet().forEach(entry -> {
            this.craftingRecipes.put(entry.getKey(), CraftingRecipe.deserialize(this, entry.getValue().getAsJsonObject()));
        });

        this.furnaceRecipes = new HashMap<>();
        // As with crafting recipes, a missing key ends up as an empty furnaceRecipes object added
        // to the caller's state.
        if(state.get("furnaceRecipes") == null && furnaceRecipes != null){
            JsonObject furnaceRecipes = new JsonObject();
            this.furnaceRecipes.forEach((id, recipe) -> {
                furnaceRecipes.add(id, recipe.serialize());
            });

            state.add("furnaceRecipes", furnaceRecipes);
        }

        JsonObject furnaceRecipes = state.getAsJsonObject("furnaceRecipes");
        if(furnaceRecipes != null) furnaceRecipes.entrySet().forEach(entry -> {
            this.furnaceRecipes.put(entry.getKey(), FurnaceRecipe.deserialize(this, entry.getValue().getAsJsonObject()));
        });

        // Missing or JSON-null dependencies are written back into the state as a single space
        // before being read, so this path never leaves the field null.
        if(state.get("dependencies") == null || state.get("dependencies").isJsonNull()) state.addProperty("dependencies", " ");
        this.dependencies = state.get("dependencies").getAsString();
    }

    @Override
    public void onMount(TechPlugin<?> plugin) {

    }

    /**
     * The file holds Base64 of the UTF-8 state JSON, with single quotes backslash-escaped before
     * encoding. Returns whether the file was written.
     */
    public boolean exportToFile(File target){
        try {
            if(target.exists()) target.delete();
            FileUtils.write(target, Base64.encodeBase64String(getState().toString().replace("'", "\\'").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            // I/O errors are printed, and false tells the caller the export failed.
            e.printStackTrace();
            return false;
        }
    }

    public void importFromFile(File target) {
        try {
            // The lines are joined with no separator before decoding, so Base64 wrapped over
            // several lines decodes as one string, e.g. "AB" and "CD" become "ABCD".
            List<String> strings = FileUtils.readLines(target, StandardCharsets.UTF_8);
            String json = new String(Base64.decodeBase64(String.join("", strings)), StandardCharsets.UTF_8);

            // The current name is saved and restored around setState, so an import keeps the name
            // given at creation rather than the one in the file.
            String name = this.name;
            // Only IOException is caught, so a parse failure, or a top-level value that is not an
            // object (ClassCastException on the cast), reaches the caller.
            setState(((JsonObject)JsonParser.parseString(json)), plugin);
            this.name = name;

            // sync() runs only after the state has loaded without an exception.
            sync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getDependencies() {
        return dependencies;
    }

    public void setDependencies(String dependencies) {
        this.dependencies = dependencies;
        sync();
    }
}
