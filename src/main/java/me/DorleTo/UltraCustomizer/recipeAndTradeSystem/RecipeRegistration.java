/*
 * Registers shaped crafting and furnace recipes with Bukkit from the plugin's folders on servers
 * at 1.12 or newer, and listens to crafting and smelting events to enforce amounts, item meta,
 * status and permissions that Bukkit's material-only recipes cannot check. init must run first: it
 * stores the plugin used by registerRecipes and registerNewCraftingRecipe and registers a listener
 * instance. While crafting, restrictCrafting decides the shown result and craftEvent then removes
 * the extra required amounts; restrictFurnaceSmelt does both for smelting. The three static flags
 * are scratch state written inside stream filters and read right after them in the same handler.
 */
package me.DorleTo.UltraCustomizer.recipeAndTradeSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.legacy.utils.MinecraftVersion;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public class RecipeRegistration implements Listener {

    /**
     * Set by init; registerRecipes and registerNewCraftingRecipe use it for folders and logging,
     * so calling them before init fails with a NullPointerException.
     */
    private static UltraCustomizer plugin;
    /**
     * Becomes true in restrictCrafting as soon as any custom recipe with the same result is
     * tested, so a grid that matches none of them gets its result cleared.
     */
    private static boolean isCustomCraftingRecipe;
    /**
     * True when some custom furnace recipe uses the source item's material; with the flag below it
     * decides whether a non-matching smelt is cancelled.
     */
    private static boolean isCustomFurnaceRecipe;
    private static boolean isCustomFurnaceRecipeValid;

    public static void init(UltraCustomizer plugin){
        RecipeRegistration.plugin = plugin;
        // A fresh instance is registered so the three event handlers below receive events.
        Bukkit.getPluginManager().registerEvents(new RecipeRegistration(), plugin.getBootstrap());
    }

    public static void registerRecipes(){
        // The key-based recipe constructors and removeRecipe used in this class are only reached
        // from 1.12 on; older servers register nothing.
        if (MinecraftVersion.getServersVersion().isBelow(MinecraftVersion.V1_12_R1)) return;

        plugin.getFolders().stream().forEach(folder -> {
            folder.getCraftingRecipes().forEach(craftingRecipe -> {
                // Disabled recipes are not added, but they stay in the folder, where
                // restrictCrafting still finds them and clears their result.
                if (craftingRecipe.getStatus()) registerNewCraftingRecipe(craftingRecipe);
            });
            plugin.log("Registered " + folder.getCraftingRecipes().size() + " Crafting Recipes of folder: " + folder.getName());

            folder.getFurnaceRecipes().forEach(furnaceRecipe -> {
                if (furnaceRecipe.getStatus()){
                    // Only the ingredient's material goes to Bukkit; amount and meta are checked
                    // later in restrictFurnaceSmelt. Cooking time is multiplied by 20 ticks per
                    // second, so 10 becomes 200 ticks.
                    Bukkit.addRecipe(new org.bukkit.inventory.FurnaceRecipe(furnaceRecipe.getNamespacedKey(), furnaceRecipe.getResult(), furnaceRecipe.getIngredient().getType(),
                            furnaceRecipe.getExperience(), furnaceRecipe.getCookingTime() * 20));
                }
            });
            plugin.log("Registered " + folder.getFurnaceRecipes().size() + " Furnace Recipes of folder: " + folder.getName());
        });
    }

    public static void registerNewCraftingRecipe(CraftingRecipe craftingRecipe){
        if (MinecraftVersion.getServersVersion().isBelow(MinecraftVersion.V1_12_R1)) return;

        // The shape is null only below 1.12, which the version check above already excludes, so
        // this branch just logs and skips.
        ShapedRecipe shapedRecipe = registerCurrentShape(craftingRecipe);

        if (shapedRecipe == null){
            plugin.log("There was an issue with registering the recipe: " + craftingRecipe.getName() +
                    " in folder: " + craftingRecipe.getFolder().getName() + "!");
            return;
        }

        // Characters '0' to '8' name the grid slots in row order, so ingredient index i is slot i;
        // the ingredient list needs nine entries.
        shapedRecipe.shape("012", "345", "678");

        // An empty slot becomes AIR; only materials are registered here, and restrictCrafting
        // enforces meta and amounts.
        shapedRecipe.setIngredient('0', craftingRecipe.getIngredients().get(0) != null ? craftingRecipe.getIngredients().get(0).getBukkitMaterial() : Material.AIR);
        shapedRecipe.setIngredient('1', craftingRecipe.getIngredients().get(1) != null ? craftingRecipe.getIngredients().get(1).getBukkitMaterial() : Material.AIR);
        shapedRecipe.setIngredient('2', craftingRecipe.getIngredients().get(2) != null ? craftingRecipe.getIngredients().get(2).getBukkitMaterial() : Material.AIR);
        shapedRecipe.setIngredient('3', craftingRecipe.getIngredients().get(3) != null ? craftingRecipe.getIngredients().get(3).getBukkitMaterial() : Material.AIR);
        shapedRecipe.setIngredient('4', craftingRecipe.getIngredients().get(4) != null ? craftingRecipe.getIngredients().get(4).getBukkitMaterial() : Material.AIR);
        shapedRecipe.setIngredient('5', craftingRecipe.getIngredients().get(5) != null ? craftingRecipe.getIngredients().get(5).getBukkitMaterial() : Material.AIR);
        shapedRecipe.setIngredient('6', craftingRecipe.getIngredients().get(6) != null ? craftingRecipe.getIngredients().get(6).getBukkitMaterial() : Material.AIR);
        shapedRecipe.setIngredient('7', craftingRecipe.getIngredients().get(7) != null ? craftingRecipe.getIngredients().get(7).getBukkitMaterial() : Material.AIR);
        shapedRecipe.setIngredient('8', craftingRecipe.getIngredients().get(8) != null ? craftingRecipe.getIngredients().get(8).getBukkitMaterial() : Material.AIR);

        Bukkit.addRecipe(shapedRecipe);
    }

    /**
     * Unlike registerRecipes, this adds the recipe without checking its status.
     */
    public static void registerNewFurnaceRecipe(FurnaceRecipe furnaceRecipe){
        if (MinecraftVersion.getServersVersion().isBelow(MinecraftVersion.V1_12_R1)) return;

        Bukkit.addRecipe(new org.bukkit.inventory.FurnaceRecipe(furnaceRecipe.getNamespacedKey(), furnaceRecipe.getResult(), furnaceRecipe.getIngredient().getType(),
                furnaceRecipe.getExperience(), furnaceRecipe.getCookingTime() * 20));
    }

    /**
     * Removes by the recipe's namespaced key; below 1.12 it does nothing.
     */
    public static void unregisterFurnaceRecipe(FurnaceRecipe furnaceRecipe){

        if (MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_12_R1)){
            Bukkit.removeRecipe(furnaceRecipe.getNamespacedKey());
        }
    }

    /**
     * Builds the recipe with its key and output only; registerNewCraftingRecipe sets the shape and
     * ingredients and adds it.
     */
    private static ShapedRecipe registerCurrentShape(CraftingRecipe craftingRecipe){
        if (MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_12_R1)){
            return new ShapedRecipe(craftingRecipe.getNamespacedKey(), craftingRecipe.getResult().get());
        }

        return null;
    }

    public static void unregisterCraftingRecipe(CraftingRecipe craftingRecipe){
        if (MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_12_R1)) {
            Bukkit.removeRecipe(craftingRecipe.getNamespacedKey());
        }
    }

    /**
     * Replaces smelting for custom recipes: the first recipe, across folders in order, whose
     * ingredient matches the source in material, amount, durability and any set meta decides
     * whether the smelt is cancelled or yields its result.
     */
    @EventHandler
    public void restrictFurnaceSmelt(FurnaceSmeltEvent event){
        if (MinecraftVersion.getServersVersion().isBelow(MinecraftVersion.V1_12_R1)) return;

        ItemStack source = event.getSource();

        ArrayList<FurnaceRecipe> furnaceRecipes = new ArrayList<>();

        UltraCustomizer.getInstance().getFolders().forEach(folder -> furnaceRecipes.addAll(folder.getFurnaceRecipes()));
        // The flags are static and keep the previous event's values, so they are reset before each
        // search.
        isCustomFurnaceRecipe = false;
        isCustomFurnaceRecipeValid = false;

        Optional<FurnaceRecipe> optionalFurnaceRecipe = furnaceRecipes.stream().filter(furnaceRecipe ->{

            // Recipes of another material are skipped without touching the flags, so the flag only
            // marks a shared material.
            if (furnaceRecipe.getIngredient().getType() == source.getType()) isCustomFurnaceRecipe = true;
            else return false;

            ItemStack itemStack = furnaceRecipe.getIngredient();
            boolean isSameType = itemStack.getType().equals(source.getType());
            // The source must hold at least the ingredient's amount: an ingredient of 3 does not
            // match a source of 2.
            boolean isEnoughAmount = itemStack.getAmount() <= source.getAmount();
            boolean isSameDurability = itemStack.getDurability() == source.getDurability();
            boolean isSameDisplayName = false;
            boolean isSameLore = false;
            boolean isSameEnchantment = false;
            boolean isSameCustomModelData = false;

            if (itemStack.getItemMeta() != null && source.getItemMeta() != null) {

                ItemMeta ingredientItemMeta = itemStack.getItemMeta();
                ItemMeta sourceItemMeta = source.getItemMeta();

                // Name, lore and enchantments are compared only when the ingredient sets them; an
                // unset property matches anything.
                isSameDisplayName = !ingredientItemMeta.hasDisplayName() || ingredientItemMeta.getDisplayName().equals(Objects.requireNonNull(sourceItemMeta).getDisplayName());
                isSameLore = !ingredientItemMeta.hasLore() || Objects.equals(ingredientItemMeta.getLore(), sourceItemMeta.getLore());
                isSameEnchantment = !ingredientItemMeta.hasEnchants() || sourceItemMeta.getEnchants().equals(ingredientItemMeta.getEnchants());

                if (MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_13_R1)) {
                    // Custom model data is compared only when both items have it; otherwise, and
                    // before 1.13, it counts as equal.
                    isSameCustomModelData = (ingredientItemMeta.hasCustomModelData() && sourceItemMeta.hasCustomModelData()) ?
                            ingredientItemMeta.getCustomModelData() == sourceItemMeta.getCustomModelData() : true;
                } else isSameCustomModelData = true;
            }

            // Without ingredient meta the meta checks are skipped; if the ingredient has meta but
            // the source has none, the flags stay false and the recipe fails.
            if (isSameType && isEnoughAmount && isSameDurability && (itemStack.getItemMeta() == null || isSameDisplayName && isSameLore && isSameEnchantment && isSameCustomModelData)) {
                isCustomFurnaceRecipeValid = true;
                return true;
            }

            isCustomFurnaceRecipeValid = false;
            return false;

        }).findFirst();

        // A disabled recipe cancels the smelt. For an enabled one with ingredient amount 3 and 5
        // in the source, the source is set to 3, the furnace takes one, and 2 remain, so 3 are
        // used. When nothing matched but a recipe shares the material, the smelt is cancelled so
        // no vanilla output comes from a near-miss item.
        if (optionalFurnaceRecipe.isPresent()){
            if (!optionalFurnaceRecipe.get().getStatus()) event.setCancelled(true);
            else {
                // The furnace takes one item itself; remove the remaining required amount
                (event.getSource()).setAmount(event.getSource().getAmount() + 1 - optionalFurnaceRecipe.get().getIngredient().getAmount());
                event.setResult(optionalFurnaceRecipe.get().getResult());
            }
        }
        else if (isCustomFurnaceRecipe && !isCustomFurnaceRecipeValid) event.setCancelled(true);
    }

    /**
     * Runs when the player takes a crafting result; for a shaped recipe whose key belongs to a
     * custom recipe, it reduces each grid stack so the full required amount is consumed.
     */
    @EventHandler
    public void craftEvent(CraftItemEvent event){
        if (MinecraftVersion.getServersVersion().isBelow(MinecraftVersion.V1_12_R1)) return;

        if (event.getInventory().getResult() == null) return;
        if (!(event.getRecipe() instanceof ShapedRecipe)) return;

        ShapedRecipe shapedRecipe = (ShapedRecipe) event.getRecipe();

        // Finds the first custom recipe, across all folders, whose namespaced key equals the
        // crafted recipe's key.
        Optional<CraftingRecipe> optionalCustomRecipe = Optional.
                ofNullable(UltraCustomizer.getInstance().getFolders().stream().map(Folder::getCraftingRecipes).flatMap(Collection::stream).
                        filter(craftingRecipe -> craftingRecipe.getNamespacedKey().equals(shapedRecipe.getKey())).findFirst().orElse(null));

        if (!optionalCustomRecipe.isPresent()) return;

        // Empty ingredient slots stay null, so list index i still lines up with matrix slot i.
        ArrayList<ItemStack> ingredients = optionalCustomRecipe.get().getIngredients().stream().map(customItem -> {
            if (customItem != null) return customItem.get(); return null;
        }).collect(Collectors.toCollection(ArrayList::new));

        // Crafting consumes one item per slot; remove the rest of each required amount
        int i = 0;
        // Example: ingredient amount 4 on a stack of 6 gives 6 - 4 + 1 = 3; crafting then takes
        // one, leaving 2.
        for (ItemStack itemStack : event.getInventory().getMatrix()) {
            // Empty slots still advance the index to keep the grid and the ingredient list
            // aligned.
            if (itemStack == null) {
                i++;
                continue;
            }
            ItemStack recipeItem = ingredients.get(i);
            itemStack.setAmount(itemStack.getAmount() - recipeItem.getAmount() + 1);
            i++;
        }
    }

    /**
     * Sets the result shown in the grid whenever Bukkit has matched a recipe whose output equals a
     * custom recipe's output.
     */
    @EventHandler
    public void restrictCrafting(PrepareItemCraftEvent event) {
        if (MinecraftVersion.getServersVersion().isBelow(MinecraftVersion.V1_12_R1)) return;

        // Without a matched Bukkit recipe, the custom recipes are not consulted.
        if (event.getRecipe() == null)
            return;

        CraftingInventory craftingInventory = event.getInventory();
        ItemStack result = event.getRecipe().getResult();

        // Copies the grid so the comparisons below work on clones of the slot stacks.
        ArrayList<ItemStack> inventoryCraft = Arrays.stream(craftingInventory.getMatrix()).map(
                itemStack -> {
                    if (itemStack != null) return itemStack.clone(); else return null;
                }).collect(Collectors.toCollection(ArrayList::new));

        ArrayList<CraftingRecipe> craftingRecipes = new ArrayList<>();

        // Candidates are custom recipes from all folders whose output is similar to the matched
        // recipe's output.
        UltraCustomizer.getInstance().getFolders().forEach(folder -> craftingRecipes.addAll(folder.getCraftingRecipes().stream().filter(craftingRecipe ->
                craftingRecipe.getResult().get().isSimilar(result)).collect(Collectors.toList())));

        isCustomCraftingRecipe = false;

        Optional<CraftingRecipe> optionalCraftingRecipe = craftingRecipes.stream().filter(craftingRecipe -> {
            int successfullyPositions = 0;
            isCustomCraftingRecipe = true;
            // Every matrix position must pass, e.g. 8 of 9 matching slots rejects the recipe.
            long requiredPositions = inventoryCraft.size();

            // A grid matches only when every slot is empty where the recipe's is, and elsewhere
            // similar to the ingredient with at least the required amount.
            for (int position = 0; position < inventoryCraft.size(); position++) {
                ItemStack item = inventoryCraft.get(position);
                CustomItem ingredient = craftingRecipe.getIngredients().get(position);
                // Both empty counts as a match; a filled slot needs a similar item with at least
                // the ingredient's amount.
                if (item == null && ingredient == null) {
                    successfullyPositions++;
                } else if (item != null && ingredient != null && item.isSimilar(ingredient.get()) && item.getAmount() >= ingredient.getAmount()) {
                    successfullyPositions++;
                }
            }

            return successfullyPositions == requiredPositions;
        }).findFirst();

        // The result is cleared for a disabled recipe, or for one with a non-empty permission the
        // viewer lacks; && binds tighter than ||. Otherwise the custom output is shown. When
        // candidates existed but none matched the grid, the result is also cleared.
        if (optionalCraftingRecipe.isPresent()) {
            if (!optionalCraftingRecipe.get().getStatus() || !optionalCraftingRecipe.get().getPermission().isEmpty() &&
                    !event.getView().getPlayer().hasPermission(optionalCraftingRecipe.get().getPermission())){
                event.getInventory().setResult(null);
            } else craftingInventory.setResult(optionalCraftingRecipe.get().getResult().get());
        } else if (isCustomCraftingRecipe) event.getInventory().setResult(null);
    }
}
