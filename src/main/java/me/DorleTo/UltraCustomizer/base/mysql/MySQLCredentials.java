/*
 * Immutable value holding the five connection settings, with the port kept as text.
 */
package me.DorleTo.UltraCustomizer.base.mysql;

import java.util.Objects;

/**
 * Where and as whom to connect to MySQL.
 */
public class MySQLCredentials {

    private final String hostname;
    private final String port;
    private final String database;
    private final String username;
    private final String password;

    public MySQLCredentials(String hostname, String port, String database, String username, String password) {
        this.hostname = hostname;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
    }

    public String getHostname() {
        return hostname;
    }

    public String getPort() {
        return port;
    }

    public String getDatabase() {
        return database;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        // Also returns false for null, since instanceof never matches null.
        if (!(o instanceof MySQLCredentials))
            return false;

        MySQLCredentials other = (MySQLCredentials) o;
        // Equal only when all five fields match, with nulls compared safely; ProxyMySQLReceiver
        // relies on this to ignore credentials it is already using.
        return Objects.equals(hostname, other.hostname) && Objects.equals(port, other.port) && Objects.equals(database, other.database)
                && Objects.equals(username, other.username) && Objects.equals(password, other.password);
    }

    @Override
    public int hashCode() {
        // Built from the same five fields as equals, so equal credentials hash alike.
        return Objects.hash(hostname, port, database, username, password);
    }
}
