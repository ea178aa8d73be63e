/*
 * Tests the /interface command on a live test server: it opens an interface by name for the sender
 * or for a named online player, and it reports unknown names, offline players and a missing
 * argument. The first test creates the interface through the Overview's screens with clicks and
 * chat answers. The player's screen is read back as text with the colours removed.
 */
package me.DorleTo.UltraCustomizer.interfaceSystem;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

class InterfaceCommandTest {

    private static String stripped(String... lines) {
        return ChatColor.stripColor(run(lines));
    }

    /** /customizer opens the Overview once the update check is done. */
    private static void awaitOverview(String name) {
        // Allows up to 100 polls, five ticks apart, because the Overview opens only after the
        // update check, then fails the test.
        for (int i = 0; i < 100; i++) {
            if (stripped("wait 5", "view " + name).contains("Ultra Customizer v")) return;
        }
        throw new AssertionError("The Overview did not open");
    }

    @Test
    void opensTheInterfaceOfTheName() {
        String admin = "InterfaceCommandTestAdmin";
        run("join " + admin, "op " + admin, "join InterfaceCommandTestGuest", "as " + admin + " /customizer");
        awaitOverview(admin);

        // GUIs > Create GUI: a name, then a title
        run("click " + admin + " 14", "wait 3", "click " + admin + " 52", "wait 3",
                "chat " + admin + " InterfaceCommandTestGui", "wait 3", "chat " + admin + " InterfaceCommandTest Shop", "wait 3");

        // The name is typed in lower case, so the lookup must ignore case.
        String own = stripped("as " + admin + " /interface interfacecommandtestgui", "wait 3", "view " + admin);
        assertTrue(own.contains("\nInterfaceCommandTest Shop\n"), own);

        // The second argument opens the interface on another player's screen, which is then
        // checked through that player's view.
        String guest = stripped("as " + admin + " /interface InterfaceCommandTestGui InterfaceCommandTestGuest", "wait 3", "view InterfaceCommandTestGuest");
        assertTrue(guest.contains("\nInterfaceCommandTest Shop\n"), guest);

        // A target that never joined gives a message and does not open anything.
        String offline = stripped("as " + admin + " /interface InterfaceCommandTestGui InterfaceCommandTestNobody");
        assertTrue(offline.contains("InterfaceCommandTestNobody is not online"), offline);
    }

    @Test
    void anUnknownOrMissingNameIsTold() {
        String admin = "InterfaceCommandTestTeller";
        // No /customizer is run here, because these errors need no interface to exist.
        run("join " + admin, "op " + admin);

        String unknown = stripped("as " + admin + " /interface InterfaceCommandTestNothing");
        assertTrue(unknown.contains("Couldn't find an interface with the name InterfaceCommandTestNothing"), unknown);

        String missing = stripped("as " + admin + " /interface");
        assertTrue(missing.contains("An argument is missing") && missing.contains("Usage: /interface <Interface>"), missing);
    }
}
