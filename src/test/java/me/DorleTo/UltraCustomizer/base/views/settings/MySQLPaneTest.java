package me.DorleTo.UltraCustomizer.base.views.settings;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.stream.Stream;

import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLCredentials;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLManager;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLRegistry;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The MySQL pane of the Overview's settings, against the local MariaDB named by UC_MYSQL_* (skipped without
 * them). MySQL is switched off again afterwards, so the shared server keeps local storage.
 */
class MySQLPaneTest {

    private static final String P = "MySQLPaneTest";

    private final MySQLManager manager = TestServer.plugin().getMySQLManager();
    private final MySQLRegistry registry = manager.getRegistry();

    @AfterEach
    void leaveMySQLOff() {
        registry.setCredentials(null);
        manager.setup();
    }

    /** Repeats the lines until what they printed (all together, without colour codes) contains the text. */
    private static String until(String text, String... lines) {
        String printed = "";
        for (int i = 0; i < 100 && !printed.contains(text); i++) printed += plain(run(lines));
        return printed;
    }

    private static String plain(String printed) {
        return printed.replaceAll("§x(§.){6}|§.", "");
    }

    /** Overview, its Settings button (model slot 46), then the third tab (MySQL, model slot 6). */
    private static String openMySQLPane() {
        run("join " + P, "op " + P, "as " + P + " /customizer");
        until("Ultra Customizer v", "wait 2", "view " + P);
        run("click " + P + " 45", "wait 3", "click " + P + " 5", "wait 3");
        return plain(run("view " + P));
    }

    /** Clicks the field button at the raw slot and types the value into the chat dialog it opens. */
    private static void type(int slot, String value) {
        run("click " + P + " " + slot, "wait 2", "chat " + P + " " + value, "wait 3");
    }

    @Test
    void savesWhatIsTypedAndAFailedTestKeepsTheOldSettings() {
        String[] typed = Stream.of("HOST", "PORT", "DATABASE", "USER", "PASSWORD").map(name -> System.getenv("UC_MYSQL_" + name)).toArray(String[]::new);
        assumeTrue(Stream.of(typed).allMatch(value -> value != null && !value.isEmpty()), "UC_MYSQL_* not set: no MariaDB to test against");
        registry.setCredentials(null);
        manager.setup();

        String pane = openMySQLPane();
        assertTrue(pane.contains("Setup MySQL"), pane);

        // Setup (model slot 23), then the five fields at model slots 21..25 while some are empty.
        run("click " + P + " 22", "wait 6");
        for (int i = 0; i < typed.length; i++) type(20 + i, typed[i]);

        // All filled: the fields move to 20..24 and Save is at 26; a valid test stores them and starts MySQL.
        run("click " + P + " 25");
        until("Restart to Update", "wait 5", "view " + P);
        assertEquals(new MySQLCredentials(typed[0], typed[1], typed[2], typed[3], typed[4]), registry.getCredentials());
        assertTrue(manager.isEnabled());

        // A wrong password fails the test: the player reads the server's error, the stored settings stay.
        pane = openMySQLPane();
        assertTrue(pane.contains("Disable MySQL"), pane);
        type(23, typed[4] + "-wrong");
        run("click " + P + " 25");
        String printed = until("Could not connect", "wait 5");
        assertTrue(printed.contains("Access denied"), printed);
        assertEquals(new MySQLCredentials(typed[0], typed[1], typed[2], typed[3], typed[4]), registry.getCredentials());
        assertTrue(manager.isEnabled());
    }
}
