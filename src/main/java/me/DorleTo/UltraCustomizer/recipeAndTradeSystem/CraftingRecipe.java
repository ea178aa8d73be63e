/*
 * Holds one crafting recipe of a Folder and converts it to and from JSON: a short random id, a
 * name, a result item, ingredient slots where null means empty, a permission and an on/off status.
 * On servers at 1.12 R1 or above, the id also forms a NamespacedKey under the plugin. deserialize
 * first rewrites JSON in an older layout, with base64 result and ingredient strings, into the
 * customResult/customIngredients layout, changing the object it was given, and then reads it. save
 * and delete pass the recipe to its Folder.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.item.ItemSerializer;
import me.DorleTo.UltraCustomizer.base.legacy.utils.MinecraftVersion;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonArray;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public class CraftingRecipe {

    private Folder folder;
    private String uid;
    private NamespacedKey namespacedKey;
    private String name;
    private CustomItem result;
    private String permission;
    private ArrayList<CustomItem> ingredients;
    private boolean status;

    private CraftingRecipe(Folder folder, String uid, String name, CustomItem result, ArrayList<CustomItem> ingredients, String permission, boolean status) {
        this.folder = folder;
        this.uid = uid;
        this.name = name;

        // Below this version namespacedKey stays null.
        if(MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_12_R1)) {
            this.namespacedKey = new NamespacedKey(UltraCustomizer.getInstance().getBootstrap(), uid);
        }

        this.result = result;
        this.ingredients = ingredients;
        this.permission = permission;
        this.status = status;
    }

    public static CraftingRecipe newCraftingRecipe(Folder folder, String name, String permission, boolean status) {
        // The id is the first six characters of a random UUID string, all hexadecimal digits since
        // the first dash sits at index 8.
        String uid = UUID.randomUUID().toString().substring(0, 6);

        ArrayList<CustomItem> ingredients = new ArrayList<>();
        // Nine empty slots; the result also starts null, and serialize calls result.serialize(),
        // so a result must be set before serializing.
        for(int i = 0; i < 9; i++){
            ingredients.add(i, null);
        }

        return new CraftingRecipe(folder, uid, name, null, ingredients, permission, status);
    }

    public static CraftingRecipe deserialize(Folder folder, JsonObject json) {
        String uid = json.get("uid").getAsString();
        String name = json.get("name").getAsString();

        // Only JSON lacking both new keys is converted, and the conversion writes into json
        // itself.
        if(!json.has("customResult") && !  json.has("customIngredients")) {
            handleCraftingRecipeTransformation(json);
        }

        CustomItem result = CustomItem.deserialize(json.getAsJsonObject("customResult"));

        ArrayList<CustomItem> ingredients = new ArrayList<>();

        // A missing array gives an empty list rather than nine nulls.
        JsonArray ingredientsArray = json.has("customIngredients") ? json.get("customIngredients").getAsJsonArray() : new JsonArray();
        ingredientsArray.forEach(ingredient -> {
            // An entry without a base64 key is an empty slot, matching the empty object serialize
            // writes for null, so empty slots survive a round trip.
            if(ingredient.getAsJsonObject().get("base64") == null) {
                ingredients.add(null);
            } else {
                ingredients.add(CustomItem.deserialize(ingredient.getAsJsonObject()));
            }
        });

        // permission and status are required; a missing key makes json.get return null and the
        // call on it throws.
        String permission = json.get("permission").getAsString();
        boolean status = json.get("status").getAsBoolean();

        return new CraftingRecipe(folder, uid, name, result, ingredients, permission, status);
    }

    public JsonObject serialize(){
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty("name", name);
        json.add("customResult", result.serialize());

        // Each slot keeps its index in the array, with null written as {}.
        JsonArray ingredientsArray = new JsonArray();
        ingredients.forEach(item -> {
            if(item == null) {
                ingredientsArray.add(new JsonObject());
            } else {
                ingredientsArray.add(item.serialize());
            }
        });
        json.add("customIngredients", ingredientsArray);

        json.addProperty("permission", permission);
        json.addProperty("status", status);
        return json;
    }

    public String getUid(){
        return this.uid;
    }

    public void save(){
        folder.save(this);
    }

    public String getName(){
        return this.name;
    }

    public boolean getStatus(){
        return this.status;
    }

    public CustomItem getResult(){
        return this.result;
    }

    public void setResult(CustomItem result){
        this.result = result;
    }

    public void setName(String name){
        this.name = name;
    }

    public ArrayList<CustomItem> getIngredients(){
        return this.ingredients;
    }

    public void setStatus(boolean status){
        this.status = status;
    }

    public void delete() {
        folder.delete(this);
    }

    public NamespacedKey getNamespacedKey() {
        return namespacedKey;
    }

    public Folder getFolder() {
        return folder;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setIngredients(ArrayList<CustomItem> ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * Reads the old keys result, resultDamage, resultModelId and ingredients, writes customResult
     * and customIngredients, then removes the old keys. An unreadable result aborts loading as a
     * RuntimeException, while an unreadable ingredient becomes an empty slot.
     */
    private static void handleCraftingRecipeTransformation(JsonObject json) {
        ItemStack resultStack;
        try {
            resultStack = ItemSerializer.itemFrom64(json.get("result").getAsString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        CustomItem result = new CustomItem(resultStack);
        result.setDamage(json.get("resultDamage").getAsInt());
        result.addModelId(json.get("resultModelId").getAsInt());
        json.add("customResult", result.serialize());

        ArrayList<CustomItem> ingredientsArrayList = new ArrayList<>();
        JsonArray ingredientsArray = json.has("ingredients") ? json.get("ingredients").getAsJsonArray() : new JsonArray();
        ingredientsArray.forEach(ingredient -> {
            try {
                ItemStack ingredientStack = ItemSerializer.itemFrom64(ingredient.getAsString());
                ingredientsArrayList.add(new CustomItem(ingredientStack, false));
            } catch (IOException | IllegalArgumentException e) {
                ingredientsArrayList.add(null);
            }
        });

        JsonArray ingredientsJsonArray = new JsonArray();
        ingredientsArrayList.forEach(ingredient -> {
            if(ingredient == null) {
                ingredientsJsonArray.add(new JsonObject());
            } else {
                ingredientsJsonArray.add(ingredient.serialize());
            }
        });
        json.add("customIngredients", ingredientsJsonArray);

        json.remove("ingredients");
        json.remove("resultDamage");
        json.remove("resultModelId");
        json.remove("result");
    }
}
