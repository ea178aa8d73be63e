package me.DorleTo.UltraCustomizer.base.mysql;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.util.stream.Stream;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.storage.SimpleStorage;
import me.DorleTo.UltraCustomizer.base.storage.implementations.MySQL;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * MySQLManager and the MySQL folder storage against the local MariaDB named by UC_MYSQL_HOST, _PORT, _DATABASE,
 * _USER and _PASSWORD (.ci/run sets them); skipped without them. Each test leaves MySQL switched off again, so the
 * shared server keeps local storage.
 */
class MySQLMariaDBTest {

    private final MySQLManager manager = TestServer.plugin().getMySQLManager();

    @AfterEach
    void leaveMySQLOff() {
        manager.getRegistry().setCredentials(null);
        manager.setup();
    }

    private static MySQLCredentials local() {
        String[] values = Stream.of("HOST", "PORT", "DATABASE", "USER", "PASSWORD").map(name -> System.getenv("UC_MYSQL_" + name)).toArray(String[]::new);
        assumeTrue(Stream.of(values).allMatch(value -> value != null && !value.isEmpty()), "UC_MYSQL_* not set: no MariaDB to test against");
        return new MySQLCredentials(values[0], values[1], values[2], values[3], values[4]);
    }

    /** Stores the credentials, runs setup() on the main thread and returns what it logged. */
    private String setup(MySQLCredentials credentials) {
        manager.getRegistry().setCredentials(credentials);
        TestServer.plugin().getScheduler().run(manager::setup);
        return run("wait 2");
    }

    @Test
    void localCredentialsEnableItAndAWrongPasswordLeavesItOffWithTheServersError() throws Exception {
        MySQLCredentials local = local();

        setup(local);
        assertTrue(manager.isEnabled());
        try (Connection connection = manager.getConnection()) {
            assertTrue(connection.isValid(2));
        }

        String logged = setup(new MySQLCredentials(local.getHostname(), local.getPort(), local.getDatabase(), local.getUsername(), local.getPassword() + "-wrong"));
        assertFalse(manager.isEnabled());
        assertTrue(logged.contains("Could not contact MySQL Server"), logged);
        assertTrue(logged.contains("Access denied"), logged);
    }

    @Test
    void aFolderKeptInMySQLIsFoundAgainAfterARestart() {
        UltraCustomizer plugin = TestServer.plugin();
        setup(local());
        assertTrue(manager.isEnabled());

        // The storage UltraCustomizer.onEnable builds for StorageType.MYSQL (without syncing, whose listener would
        // outlive this test in the shared server); newFolder(name, MYSQL) is its create.
        Folder folder = new SimpleStorage<>(plugin, "Data", Folder.class, MySQL.class, false).create(new Folder("MySQLMariaDBTest folder", plugin));
        folder.setName("MySQLMariaDBTest renamed");

        // Restart: the pool closes as on disable, the manager sets up again and a new storage reads MySQL.
        manager.close();
        manager.setup();
        Folder found = new SimpleStorage<>(plugin, "Data", Folder.class, MySQL.class, false).get().stream()
                .filter(f -> f.getKey().equals(folder.getKey())).findFirst().orElse(null);

        assertNotNull(found, "folder " + folder.getKey() + " not read back from MySQL");
        assertEquals("MySQLMariaDBTest renamed", found.getName());
        found.remove();
    }
}
