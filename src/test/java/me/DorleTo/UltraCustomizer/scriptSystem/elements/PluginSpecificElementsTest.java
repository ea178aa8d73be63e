/*
 * Checks the script elements that call into PlaceholderAPI, UltraEconomy and UltraRegions, each
 * from a command script typed by player P. Each test prepares the other plug-in's data through its
 * API where needed, such as a currency or a pair of regions. It then builds and saves a script,
 * runs the command and checks the replies. The economy test also reads the balance back through
 * the API. firstArgument gives the economy and region scripts the currency or region name typed
 * after the command.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.elements;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.add;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.command;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.link;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.reply;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.set;
import static me.DorleTo.UltraCustomizer.scriptSystem.elements.Scripts.var;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;
import me.DorleTo.UltraEconomy.UltraEconomy;
import me.DorleTo.UltraEconomy.objects.Currency;
import me.DorleTo.UltraRegions.UltraRegions;
import me.DorleTo.UltraRegions.selection.XYZ;

/** C9: elements of the plug-ins hooked into (PlaceholderAPI, UltraEconomy, UltraRegions: their stand-ins). */
class PluginSpecificElementsTest {

    /**
     * Name of the player joined in setup, whose placeholders, balance and position are used.
     */
    private static final String P = "PluginSpecificElementsTestA";
    private static Folder folder;

    @BeforeAll
    static void folder() {
        folder = TestServer.plugin().newFolder("PluginSpecificElementsTest", StorageType.LOCAL);
        run("join " + P);
    }

    @AfterAll
    static void removeFolder() {
        folder.remove();
    }

    /** The command script's root, with its first argument read into the returned element's variable 0. */
    private static ElementInfo firstArgument(Script script) {
        // The root's variable 0 holds the command's arguments, and the first word typed becomes
        // the returned element's variable 0.
        ElementInfo root = script.getFirstElement();
        return link(add(root, 0, "arguments-getfirst"), 0, root, 0);
    }

    @Test
    void placeholdersAreReplacedForThePlayer() {
        Script script = command(folder, "pluginspecifictestpapi");
        ElementInfo root = script.getFirstElement();
        // Input 0 is the typing player and input 1 the text to fill in; its variable 0 is the
        // result used in the reply.
        ElementInfo papi = set(link(add(root, 0, "papi-get-placeholder"), 0, root, 1), 1, "%player_name% here%unknown_placeholder%");
        reply(papi, 0, script, "PluginSpecificElementsTest " + var(papi, 0) + ".");
        script.save();

        String replaced = run("as " + P + " /pluginspecifictestpapi");
        // %player_name% becomes the player's name, and the unknown placeholder is replaced by
        // nothing, leaving "here." right after.
        assertTrue(replaced.contains("[" + P + "] PluginSpecificElementsTest " + P + " here."), replaced);
    }

    @Test
    void balancesAreSetAddedRemovedCheckedAndReadInTheNamedCurrency() {
        // The currency must exist before the command runs, because the script looks it up by the
        // typed name.
        Currency coins = UltraEconomy.getAPI().getCurrencies().create("PluginSpecificCoins");
        // first argument is the currency: set 100, add 50, remove 30, has 120? -> get -> as text
        Script script = command(folder, "pluginspecifictesteco");
        ElementInfo root = script.getFirstElement();
        ElementInfo currency = firstArgument(script);
        // Applied in order: set 100, add 50 and remove 30 leave 120, and has checks that at least
        // 120 remains, so the check holds.
        String[] changes = {"ultraeco-set-balance", "ultraeco-add-balance", "ultraeco-remove-balance", "ultraeco-has-balance"};
        long[] amounts = {100, 50, 30, 120};
        ElementInfo element = currency;
        for (int i = 0; i < changes.length; i++) {
            // Each balance element takes the typing player, the typed currency name and its
            // amount, and hangs from connector 0 of the one before.
            element = set(set(link(add(element, 0, changes[i]), 0, root, 1), 1, var(currency, 0)), 2, amounts[i]);
        }
        // Branches on the has-balance result: connector 1 replies "too poor", and connector 0 goes
        // on to read the balance.
        ElementInfo has = link(add(element, 0, "if-else-statement"), 0, element, 0);
        reply(has, 1, script, "PluginSpecificElementsTest too poor");
        ElementInfo get = set(link(add(has, 0, "ultraeco-get-balance"), 0, root, 1), 1, var(currency, 0));
        ElementInfo text = link(add(get, 0, "convert-number-text"), 0, get, 0);
        reply(text, 0, script, "PluginSpecificElementsTest balance " + var(text, 0));
        script.save();

        String balance = run("as " + P + " /pluginspecifictesteco PluginSpecificCoins");
        assertTrue(balance.contains("[" + P + "] PluginSpecificElementsTest balance 120"), balance);
        // The balance the script reported also matches the on-hand amount of P's account read
        // through the API.
        assertEquals(120, UltraEconomy.getAPI().getAccounts().uuid(TestServer.SERVER.player(P).getUniqueId()).get()
                .getBalance(coins).getOnHand());

        String unknown = run("as " + P + " /pluginspecifictesteco PluginSpecificNoCoins");
        // An unknown currency gives this error, and the script stops without replying on either
        // branch.
        assertTrue(unknown.contains("Could not find a currency called 'PluginSpecificNoCoins'"), unknown);
        assertFalse(unknown.contains("PluginSpecificElementsTest balance") || unknown.contains("too poor"), unknown);
    }

    @Test
    void insideRegionTellsWhetherThePlayerStandsInTheNamedRegion() {
        // a new player stands at the spawn, 0.5 64 0.5
        UltraRegions.getAPI().getWorlds().defineRegion("world", "PluginSpecificSpawn", new XYZ(0, 60, 0), new XYZ(1, 70, 1));
        UltraRegions.getAPI().getWorlds().defineRegion("world", "PluginSpecificFar", new XYZ(500, 60, 500), new XYZ(501, 70, 501));
        Script script = command(folder, "pluginspecifictestregion");
        ElementInfo root = script.getFirstElement();
        ElementInfo region = firstArgument(script);
        // Input 0 is the typing player and input 1 the typed region name; variable 0 tells whether
        // the player stands inside.
        ElementInfo inside = set(link(add(region, 0, "ultraregions-is-inside-region"), 0, root, 1), 1, var(region, 0));
        ElementInfo ifInside = link(add(inside, 0, "if-else-statement"), 0, inside, 0);
        reply(ifInside, 0, script, "PluginSpecificElementsTest inside");
        reply(ifInside, 1, script, "PluginSpecificElementsTest outside");
        script.save();

        // The name is typed in lower case but still finds the region defined as
        // "PluginSpecificSpawn", so the lookup ignores case.
        assertTrue(run("as " + P + " /pluginspecifictestregion pluginspecificspawn").contains("PluginSpecificElementsTest inside"));
        assertTrue(run("as " + P + " /pluginspecifictestregion PluginSpecificFar").contains("PluginSpecificElementsTest outside"));
    }
}
