/*
 * Wraps a Hikari connection pool for a MySQL database built from the given credentials and pool
 * sizes. The constructor builds and tunes the pool at once; if that fails, it keeps the root-cause
 * message instead of throwing. testConnection reports that stored error or tries one timed
 * connection, and newConnection hands out pooled connections. close shuts the pool down; the
 * pool-size getters need a pool that was built.
 */
package me.DorleTo.UltraCustomizer.base.mysql;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.SneakyThrows;
import me.DorleTo.UltraCustomizer.dependencies.commons.lang3.exception.ExceptionUtils;
import me.DorleTo.UltraCustomizer.dependencies.hikari.HikariConfig;
import me.DorleTo.UltraCustomizer.dependencies.hikari.HikariDataSource;

public class ConnectionFactory {
    /**
     * Stays null when building the pool failed, which makes newConnection return null and close do
     * nothing.
     */
    private HikariDataSource dataSource;

    /**
     * Root-cause message from a failed pool start; when it is set, testConnection reports it
     * without trying to connect.
     */
    private String error;

    public ConnectionFactory(MySQLCredentials credentials, boolean ssl, int minimumIdle, int maximumPoolSize) {
        HikariConfig config = new HikariConfig();

        config.setJdbcUrl("jdbc:mysql://" + credentials.getHostname() + ":" + credentials.getPort() + "/" + credentials.getDatabase() + "?useSSL=" + ssl + "&characterEncoding=utf-8&autoReconnect=true");
        config.setUsername(credentials.getUsername());
        config.setPassword(credentials.getPassword());
        config.addDataSourceProperty("cachePrepStmts", "true");
        config.addDataSourceProperty("prepStmtCacheSize", "250");
        config.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");

        try {
            this.dataSource = new HikariDataSource(config);
            this.dataSource.setMinimumIdle(minimumIdle);
            this.dataSource.setMaximumPoolSize(maximumPoolSize);
            // Connections are retired after 30 minutes, a borrow waits at most 5 seconds, and a
            // connection held for over 48 seconds is reported as a possible leak.
            this.dataSource.setMaxLifetime(1800000);
            this.dataSource.setConnectionTimeout(5000);
            this.dataSource.setLeakDetectionThreshold(48000);
        } catch (Exception e) {
            this.error = ExceptionUtils.getRootCause(e).getMessage();
        }
    }

    /**
     * Lombok lets the SQLException from getConnection escape without being declared;
     * testConnection still catches it.
     */
    @SneakyThrows
    public Connection newConnection() {
        return dataSource != null ? dataSource.getConnection() : null;
    }

    public ConnectionTestResult testConnection() {
        if (error != null) {
            return new ConnectionTestResult(false, error);
        }

        try {
            long currentTime = System.currentTimeMillis();

            Connection connection = newConnection();

            // A first connection taking over 2 s counts as a failed test even though it was
            // obtained; it is still handed back to the pool.
            if((System.currentTimeMillis() - currentTime) > 2000){
                if (connection != null) connection.close();
                return new ConnectionTestResult(false, "Connection is slow, therefor it is possible that data is not being saved.");
            }

            if (connection != null) {
                connection.close();
                return new ConnectionTestResult(true, "Connection is valid");
            }

            return new ConnectionTestResult(false, "Connection is null (not established)");
        } catch (SQLException e) {
            return new ConnectionTestResult(false, e.getMessage());
        }
    }

    public void close() {
        if (dataSource != null)
            dataSource.close();
    }

    public int getMaximumPoolSize() {
        // Throws NullPointerException when the pool was never built, as does getActiveConnections.
        return dataSource.getMaximumPoolSize();
    }

    public int getActiveConnections() {
        return dataSource.getHikariPoolMXBean().getActiveConnections();
    }
}
