/*
 * Runs scripts when a crafting grid holds the items of a chosen custom recipe. For each script,
 * the factory reads the recipe argument, lines its ingredient list up slot by slot against the
 * grid, and counts how many required ingredients are met by the item in the matching slot. Only
 * when that count equals the number of non-null ingredients does it register the crafting player
 * and the event as outputs and return the instance; otherwise it returns null. The event is
 * handled at LOWEST priority, so scripts see it before higher-priority listeners.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors;

import java.util.ArrayList;
import java.util.Objects;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.utils.MinecraftVersion;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.CraftingRecipe;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.DataRequester;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ScriptInstance;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftingCustomRecipe extends Constructor {

    public CraftingCustomRecipe(UltraCustomizer instance) {
        super(instance);
    }

    private static final Phrase GET_NAME = Phrase.create("craftingRecipe.name", "Crafting Custom Recipe");
    @Override
    public String getName() {
        return GET_NAME.get();
    }

    @Override
    public String getInternalName() {
        return "craftingRecipe";
    }

    @Override
    public boolean isUnlisted() {
        return false;
    }

    @Override
    public XMaterial getMaterial() {
        return XMaterial.CRAFTING_TABLE;
    }

    private static final Phrase GET_DESCRIPTION_1 = Phrase.create("craftingRecipe.desc1", "Will be executed whenever a player");
    private static final Phrase GET_DESCRIPTION_2 = Phrase.create("craftingRecipe.desc2", "crafts a specific custom recipe");
    @Override
    public String[] getDescription() {
        return new String[]{
                GET_DESCRIPTION_1.get(), GET_DESCRIPTION_2.get()
        };
    }

    private static final Phrase GET_ARGUMENTS_RECIPE = Phrase.create("craftingRecipe.recipe", "Recipe");
    @Override
    public Argument[] getArguments(ElementInfo info) {
        return new Argument[]{new Argument("recipe", GET_ARGUMENTS_RECIPE.get(), DataType.CRAFTING_RECIPE, info)};
    }

    private static final Phrase GET_OUTCOMING_VARIABLES_PLAYER = Phrase.create("craftingRecipe.player", "Player");
    private static final Phrase GET_OUTCOMING_VARIABLES_EVENT = Phrase.create("craftingRecipe.event", "Event");
    @Override
    public OutcomingVariable[] getOutcomingVariables(ElementInfo info) {
        return new OutcomingVariable[]{
                new OutcomingVariable("player", GET_OUTCOMING_VARIABLES_PLAYER.get(), DataType.PLAYER, info),
                new OutcomingVariable("event", GET_OUTCOMING_VARIABLES_EVENT.get(), DataType.CANCELLABLE_EVENT, info)
        };
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onCraft(CraftItemEvent e) {
        super.call((info) -> {
            ScriptInstance instance = new ScriptInstance();

            CraftingRecipe recipe = (CraftingRecipe) info.getElement().getArguments(info)[0].getValue(instance);
            // Null entries are kept rather than filtered, so list position i still stands for grid
            // slot i + 1; each non-null entry becomes an ItemStack through get().
            ArrayList<ItemStack> ingredients = recipe.getIngredients().stream().map((item) -> item == null ? null : item.get()).collect(Collectors.toCollection(ArrayList::new));

            ItemStack[] content = e.getInventory().getContents();

            int matches = 0;
            // amount is the target count. With three non-null ingredients, two matching slots and
            // one wrong material give matches 2 against amount 3, and the recipe is refused.
            int amount = (int) ingredients.stream().filter(Objects::nonNull).count();
            // Slot 0 holds the result, the matrix starts at slot 1
            int slot = 1;
            // Ingredient i is compared with content[i + 1]. A slot empty on either side adds no
            // match, so an ingredient missing from the grid makes the counts differ, and an item
            // where the recipe's slot is empty is no match of this recipe.
            for(ItemStack is : ingredients) {
                // A 2x2 grid has fewer slots than the recipe's nine, so it never makes this recipe.
                if(slot >= content.length) return null;
                // slot advances once per ingredient, null or not, keeping recipe and grid in step.
                ItemStack current = content[slot++];

                if(is == null && current != null) return null;
                if(is == null || current == null)
                    continue;

                boolean sameMaterial = is.getType().equals(current.getType());
                // Despite its name this allows more than the recipe asks for: a recipe needing 2
                // is met by a stack of 3.
                boolean sameAmount = is.getAmount() <= current.getAmount();
                boolean sameDurability = is.getDurability() == current.getDurability();

                boolean sameDisplayName = false;
                boolean sameLore = false;
                boolean sameEnchantments = false;
                boolean sameCustomModelData = false;

                // If the recipe item has meta but the grid item has none, the flags below stay
                // false and the slot does not match.
                if(is.getItemMeta() != null && current.getItemMeta() != null) {
                    ItemMeta meta = is.getItemMeta();
                    ItemMeta currentMeta = current.getItemMeta();

                    // Display name, lore and enchantments are each checked only when the recipe
                    // item sets them; a plain recipe item accepts any name, lore or enchantments
                    // on the grid item.
                    sameDisplayName = !meta.hasDisplayName() || meta.getDisplayName().equals(Objects.requireNonNull(currentMeta).getDisplayName());
                    sameLore = !meta.hasLore() || Objects.equals(meta.getLore(), currentMeta.getLore());
                    sameEnchantments = !meta.hasEnchants() || currentMeta.getEnchants().equals(meta.getEnchants());

                    // Custom model data is compared only from 1.14 on, and only when both items
                    // carry it. Older servers treat it as equal.
                    if(MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_14_R1)) {
                        sameCustomModelData = !meta.hasCustomModelData() || !currentMeta.hasCustomModelData() || (meta.getCustomModelData() == currentMeta.getCustomModelData());
                    }else{
                        sameCustomModelData = true;
                    }
                }

                boolean sameItem = sameMaterial && sameAmount && sameDurability;
                // The meta flags count only when the recipe item has meta; without it, material,
                // amount and durability decide alone.
                if(is.getItemMeta() != null) {
                    sameItem = sameItem && sameDisplayName && sameLore && sameEnchantments && sameCustomModelData;
                }

                if(sameItem) {
                    matches += 1;
                }
            }

            // Mismatches don't end the loop early; they just leave matches short of amount.
            if(matches != amount)
                return null;

            getOutcomingVariables(info)[0].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    // The crafter is read from the open inventory view when a script requests it.
                    return e.getView().getPlayer();
                }
            });

            getOutcomingVariables(info)[1].register(instance, new DataRequester() {
                @Override
                public Object request() {
                    return e;
                }
            });

            return instance;
        });
    }

}
