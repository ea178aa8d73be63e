/*
 * Checks that the MySQL manager stays disabled with no connection in two cases: without
 * credentials, and with credentials pointing at a port where nothing listens. It then restores the
 * stored credentials and sets up again, so the shared server goes on as before.
 */
package me.DorleTo.UltraCustomizer.base.mysql;

import static me.DorleTo.UltraCustomizer.TestServer.plugin;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class MySQLManagerTest {

    @Test
    void mysqlStaysOffWithoutCredentialsOrWithoutAServer() throws IOException {
        MySQLManager manager = plugin().getMySQLManager();
        MySQLCredentials stored = manager.getRegistry().getCredentials();
        int closedPort;
        // Binding to port 0 gets a free loopback port; closing the socket at once leaves a port
        // that very likely has no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        try {
            manager.getRegistry().setCredentials(null);
            manager.setup();
            assertFalse(manager.isEnabled());
            assertNull(manager.getConnection());
            assertFalse(manager.connectionAvailable());

            manager.getRegistry().setCredentials(new MySQLCredentials("localhost", String.valueOf(closedPort), "customizer", "customizer", "secret"));
            manager.setup();
            assertFalse(manager.isEnabled());
            assertNull(manager.getConnection());
        } finally {
            manager.getRegistry().setCredentials(stored);
            manager.setup();
        }
    }
}
