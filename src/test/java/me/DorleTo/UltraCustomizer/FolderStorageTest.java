/*
 * Builds one folder in a local-file storage and fills it with four pieces: a command script whose
 * child sends a message, a message, a crafting recipe and a furnace recipe. Each piece is saved. A
 * second storage object then reads the folder back, and each piece is checked field by field. The
 * folder is removed at the end so the shared server does not keep it.
 */
package me.DorleTo.UltraCustomizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.storage.SimpleStorage;
import me.DorleTo.UltraCustomizer.base.storage.implementations.LocalFile;
import me.DorleTo.UltraCustomizer.messageSystem.Message;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.CraftingRecipe;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.FurnaceRecipe;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Command;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/** E1: a folder's scripts, messages and recipes are written to its local file and read back (interfaces: SimpleStorageTest). */
class FolderStorageTest {

    /**
     * Each call builds a separate SimpleStorage over the same "FolderStorageTest" name, so the
     * second call reads what was written instead of the objects the first one holds.
     */
    private static SimpleStorage<Folder> storage() {
        return new SimpleStorage<>(TestServer.plugin(), "FolderStorageTest", Folder.class, LocalFile.class, true);
    }

    @Test
    void scriptsMessagesAndRecipesSurviveAReload() {
        Folder folder = storage().create(new Folder("FolderStorageTest", TestServer.plugin()));
        // The script is named with a leading slash while the command info gets the bare name; the
        // read-back checks both forms.
        Script script = Script.newScript(folder, "/folderstoragetest", "FolderStorageTest script", Command.createNewInfo("folderstoragetest", null, folder));
        ElementInfo root = script.getFirstElement();
        ElementInfo send = new ElementInfo(ElementRegistration.getElementFromName("player-send-message"), root, folder);
        // Pointing the root's first connector at the send element makes it the root's child, which
        // the read side finds again as the first of getAllChilds().
        root.getElement().getConnectors(root)[0].setCurrentElement(send);
        // The first argument is linked to the command's second outgoing variable; after the reload
        // only the presence of a link is checked, not which variable it is.
        send.getElement().getArguments(send)[0].setLinkedVariable(root.getElement().getOutcomingVariables(root)[1].getAsVariable());
        send.getElement().getArguments(send)[1].setStaticValue("FolderStorageTest hello");
        script.save();
        // The cooldown is set after save(), yet the read side expects 30, so setCooldown has to
        // persist on its own.
        script.setCooldown(30L);
        Message.newMessage(folder, "FolderStorageTest joined the game").save();
        CraftingRecipe crafting = CraftingRecipe.newCraftingRecipe(folder, "FolderStorageTest Crafting", "folderstoragetest.craft", true);
        // The list is fetched, changed at index 4 and handed back through setIngredients; the read
        // side checks that same index.
        ArrayList<CustomItem> ingredients = crafting.getIngredients();
        ingredients.set(4, new CustomItem(XMaterial.PAPER));
        crafting.setIngredients(ingredients);
        crafting.setResult(new CustomItem(XMaterial.BOOK));
        crafting.save();
        FurnaceRecipe furnace = FurnaceRecipe.newFurnaceRecipe(folder, "FolderStorageTest Furnace", false);
        furnace.setIngredient(new ItemStack(Material.IRON_INGOT));
        furnace.setResult(new ItemStack(Material.GOLD_INGOT));
        furnace.setCookingTime(7);
        furnace.save();

        // The folder is looked up by key among all folders the new storage reads; orElseThrow
        // fails the test if it was not written.
        Folder read = storage().get().stream().filter(f -> f.getKey().equals(folder.getKey())).findFirst().orElseThrow();
        Script readScript = read.getScripts().get().iterator().next();
        assertEquals("/folderstoragetest", readScript.getName());
        assertEquals(30L, (long) readScript.getCooldown());
        ElementInfo readRoot = readScript.getFirstElement();
        assertEquals("folderstoragetest", ((Command) readRoot.getElement()).getCommandName(readRoot));
        ElementInfo readSend = readRoot.getAllChilds()[0];
        assertEquals("FolderStorageTest hello", readSend.getElement().getArguments(readSend)[1].getStaticValue());
        assertTrue(readSend.getElement().getArguments(readSend)[0].hasLinkedVariable());
        assertEquals("FolderStorageTest joined the game", read.getMessages().iterator().next().getOriginalMessage());
        CraftingRecipe readCrafting = read.getCraftingRecipes().iterator().next();
        assertEquals("folderstoragetest.craft", readCrafting.getPermission());
        assertEquals(Material.PAPER, readCrafting.getIngredients().get(4).getBukkitMaterial());
        assertEquals(Material.BOOK, readCrafting.getResult().getBukkitMaterial());
        FurnaceRecipe readFurnace = read.getFurnaceRecipes().iterator().next();
        assertEquals("FolderStorageTest Furnace", readFurnace.getName());
        assertFalse(readFurnace.getStatus());
        assertEquals(7, readFurnace.getCookingTime());
        assertEquals(Material.GOLD_INGOT, readFurnace.getResult().getType());
        folder.remove();
    }
}
