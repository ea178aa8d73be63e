/*
 * Builds one command script that sets a block's material, reads it back and compares it, branches
 * on that comparison, sets a second block to an item-only material, then reads a third block and
 * gives the player two items of that material. The test runs the script once as a newly joined
 * player. It then checks the blocks and the inventory directly through Bukkit rather than through
 * chat, except for the final reply.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.add;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.command;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.link;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.reply;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/** C7 BlockSetMaterial and C3 BlockGetMaterial (CancelVanillaBehaviour: TriggerTest). */
class WorldElementsTest {

    /**
     * Made before the test and removed after it; the script lives inside it.
     */
    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = TestServer.plugin().newFolder("WorldElementsTest", StorageType.LOCAL);
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    private static Block block(int x, int y, int z) {
        // Always the first world in Bukkit's list. The static block arguments and the assertions
        // call this with the same coordinates, so both refer to the same block.
        return Bukkit.getWorlds().get(0).getBlockAt(x, y, z);
    }

    @Test
    void aBlockTakesTheMaterialSetAnItemMaterialLeavesAirAndStoneReadsAsStone() {
        // sponge at a picked block, read back and compared; an emerald (no block) at another picked block
        Script script = command(folder, "worldtestblocks");
        // Argument 0 is the block and argument 1 the material as an XMaterial, the forms the block
        // and material pickers give.
        ElementInfo sponge = set(set(add(script.getFirstElement(), 0, "block-set-material"), 0, block(9200, 70, 9200)), 1, XMaterial.SPONGE);
        ElementInfo read = set(add(sponge, 0, "block-get-material"), 0, block(9200, 70, 9200));
        // Argument 0 is linked to the material read back; argument 1 is a static sponge to compare
        // it with.
        ElementInfo compare = set(link(add(read, 0, "material-compare"), 0, read, 0), 1, XMaterial.SPONGE);
        // The if-else takes the comparison's Boolean output. The rest of the chain hangs on
        // connector 0, so the final "blocks set" reply can only come through that branch;
        // connector 1 replies "read something else".
        ElementInfo same = link(add(compare, 0, "if-else-statement"), 0, compare, 0);
        reply(same, 1, script, "WorldElementsTest read something else");
        // An emerald has no block form, and the assertion below expects this block to be air after
        // the run.
        ElementInfo emerald = set(set(add(same, 0, "block-set-material"), 0, block(9200, 60, 9200)), 1, XMaterial.EMERALD);
        // the stand-in world's stone (below y 64) read, and two of that material given to the player
        ElementInfo stone = set(add(emerald, 0, "block-get-material"), 0, block(9200, 50, 9200));
        // Argument 0 is linked to the root's player (variable 1), argument 1 to the material read
        // from the block, and argument 2 is a static amount of 2.
        ElementInfo give = set(link(link(add(stone, 0, "player-give-material"), 0, script.getFirstElement(), 1), 1, stone, 0), 2, 2L);
        reply(give, 0, script, "WorldElementsTest blocks set");
        script.save();

        // The player joins in the same console run, just before typing the command.
        String set = run("join WorldElementsTestA", "as WorldElementsTestA /worldtestblocks");
        assertTrue(set.contains("[WorldElementsTestA] WorldElementsTest blocks set"), set);
        assertEquals(Material.SPONGE, block(9200, 70, 9200).getType());
        // Still air after the set, since the emerald could not be placed as a block.
        assertEquals(Material.AIR, block(9200, 60, 9200).getType());
        // Passes if the inventory holds at least two stone in total, however they are stacked.
        assertTrue(TestServer.SERVER.player("WorldElementsTestA").getInventory().containsAtLeast(new ItemStack(Material.STONE), 2));
    }
}
