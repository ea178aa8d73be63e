// Stand-in for the Bukkit/Spigot API (org.bukkit.inventory.FurnaceRecipe): only the members this project calls.
package org.bukkit.inventory;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** Smelting one input material into a result, giving experience, in a number of ticks. */
public class FurnaceRecipe implements Recipe, Keyed {

    private final NamespacedKey key;
    private final ItemStack output;
    private ItemStack ingredient;
    private float experience;
    private int cookingTime;

    public FurnaceRecipe(NamespacedKey key, ItemStack result, Material source, float experience, int cookingTime) {
        this.key = key;
        this.output = new ItemStack(result);
        this.ingredient = new ItemStack(source, 1);
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    public FurnaceRecipe setInput(Material input) {
        this.ingredient = new ItemStack(input, 1);
        return this;
    }

    public ItemStack getInput() {
        return ingredient.clone();
    }

    @Override
    public ItemStack getResult() {
        return output.clone();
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

    @Override
    public NamespacedKey getKey() {
        return key;
    }
}
