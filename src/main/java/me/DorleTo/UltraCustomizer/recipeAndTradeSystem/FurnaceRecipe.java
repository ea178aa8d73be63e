/*
 * Holds one furnace recipe of a Folder: a short random id, a name, one ingredient and one result
 * ItemStack, the experience given, a cooking time and an on/off status. It is stored in JSON with
 * both stacks as base64 strings made by ItemSerializer, and deserialize reads back the same keys
 * serialize writes. On servers at 1.12 R1 or above the id also forms a NamespacedKey under the
 * plugin; below that the key stays null. save and delete pass the recipe to its Folder.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem;

import java.io.IOException;
import java.util.UUID;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.ItemSerializer;
import me.DorleTo.UltraCustomizer.base.legacy.utils.MinecraftVersion;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public class FurnaceRecipe {

    private Folder folder;
    private String uid;
    private NamespacedKey namespacedKey;
    private String name;
    private ItemStack result;
    private ItemStack ingredient;
    /**
     * experience and cookingTime have package access, so code in this package can read and set
     * them without the accessors.
     */
    float experience;
    int cookingTime;
    private boolean status;

    private FurnaceRecipe(Folder folder, String uid, String name, ItemStack result, ItemStack ingredient, float experience, int cookingTime,boolean status) {
        this.folder = folder;
        this.uid = uid;
        this.name = name;

        if(MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_12_R1)) {
            this.namespacedKey = new NamespacedKey(UltraCustomizer.getInstance().getBootstrap(), uid);
        }

        this.result = result;
        this.ingredient = ingredient;
        this.experience = experience;
        this.cookingTime = cookingTime;
        this.status = status;
    }

    /**
     * A new recipe has no items, 0 experience and a cooking time of 10.
     */
    public static FurnaceRecipe newFurnaceRecipe(Folder folder, String name, boolean status){
        // Same id scheme as CraftingRecipe: the first six hexadecimal characters of a random UUID
        // string.
        String uid = UUID.randomUUID().toString().substring(0, 6);

        return new FurnaceRecipe(folder, uid, name, null, null, 0, 10, status);
    }

    public static FurnaceRecipe deserialize(Folder folder, JsonObject json){
        String uid = json.get("uid").getAsString();
        String name = json.get("name").getAsString();

        ItemStack result = null;
        ItemStack ingredient = null;
        try {
            // Every key is required, and a stack that fails to decode aborts loading as a
            // RuntimeException.
            result = ItemSerializer.itemFrom64(String.valueOf(json.get("result").getAsString()));
            ingredient = ItemSerializer.itemFrom64(String.valueOf(json.get("ingredient").getAsString()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        float experience = json.get("experience").getAsFloat();
        int cookingTime = json.get("cookingTime").getAsInt();
        boolean status = json.get("status").getAsBoolean();

        return new FurnaceRecipe(folder, uid, name, result, ingredient, experience, cookingTime, status);
    }

    public JsonObject serialize(){
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty("name", name);
        // Both stacks are written as base64 so deserialize can read them back with itemFrom64.
        json.addProperty("result", ItemSerializer.itemTo64(result));
        json.addProperty("ingredient", ItemSerializer.itemTo64(ingredient));
        json.addProperty("experience", experience);
        json.addProperty("cookingTime", cookingTime);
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

    public void setName(String name){
        this.name = name;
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

    public float getExperience() {
        return experience;
    }

    public void setExperience(float experience) {
        this.experience = experience;
    }

    public int getCookingTime() {
        return cookingTime;
    }

    public void setCookingTime(int cookingTime) {
        this.cookingTime = cookingTime;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }

    public ItemStack getIngredient() {
        return ingredient;
    }

    public void setIngredient(ItemStack ingredient) {
        this.ingredient = ingredient;
    }

}
