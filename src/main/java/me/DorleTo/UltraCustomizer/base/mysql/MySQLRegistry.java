/*
 * Registry entry stored under the key "mysql" that holds the MySQL credentials, SSL flag and pool
 * sizes. setState loads them from the stored JSON and getState writes them back. setCredentials is
 * the only setter, and it saves at once through sync.
 */
package me.DorleTo.UltraCustomizer.base.mysql;

import me.DorleTo.UltraCustomizer.base.registry.RegistryStorable;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

/**
 * The stored MySQL settings: credentials (none by default, which leaves MySQL off), SSL and the
 * pool sizes.
 */
public class MySQLRegistry extends RegistryStorable {

    private MySQLCredentials credentials;
    private boolean ssl = false;
    private int minimumIdle = 10;
    private int maximumPoolSize = 10;

    public MySQLRegistry() {
        super("mysql");
    }

    @Override
    public void setState(JsonObject state) {
        // The presence of "hostname" alone decides whether credentials exist; when it is there,
        // the other four keys must be there as well.
        if (state.has("hostname")) {
            this.credentials = new MySQLCredentials(
                    state.get("hostname").getAsString(),
                    state.get("port").getAsString(),
                    state.get("database").getAsString(),
                    state.get("username").getAsString(),
                    state.get("password").getAsString());
        } else {
            // A state without credentials clears any held before.
            this.credentials = null;
        }

        // A missing key keeps the current value; on first load these are the defaults false, 10
        // and 10.
        if (state.has("ssl")) this.ssl = state.get("ssl").getAsBoolean();
        if (state.has("minimumIdle")) this.minimumIdle = state.get("minimumIdle").getAsInt();
        if (state.has("maximumPoolSize")) this.maximumPoolSize = state.get("maximumPoolSize").getAsInt();
    }

    @Override
    public JsonObject getState() {
        JsonObject state = new JsonObject();

        // Credentials are written only when set, so after setCredentials(null) the saved state has
        // no hostname and loads back as no credentials.
        if (credentials != null) {
            state.addProperty("hostname", credentials.getHostname());
            state.addProperty("port", credentials.getPort());
            state.addProperty("database", credentials.getDatabase());
            state.addProperty("username", credentials.getUsername());
            state.addProperty("password", credentials.getPassword());
        }

        state.addProperty("ssl", ssl);
        state.addProperty("minimumIdle", minimumIdle);
        state.addProperty("maximumPoolSize", maximumPoolSize);

        return state;
    }

    public boolean hasCredentials() {
        return credentials != null;
    }

    public MySQLCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(MySQLCredentials credentials) {
        this.credentials = credentials;
        // Saves the whole state, SSL and pool sizes included.
        sync();
    }

    public boolean hasSSL() {
        return ssl;
    }

    public int getMinimumIdle() {
        return minimumIdle;
    }

    public int getMaximumPoolSize() {
        return maximumPoolSize;
    }
}
