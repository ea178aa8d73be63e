/*
 * Runs each statement on the calling thread with a fresh connection from the manager, then runs
 * the completion callback.
 */
package me.DorleTo.UltraCustomizer.tpl.storage.processors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import me.DorleTo.UltraCustomizer.base.mysql.MySQLManager;

public class SyncMySQLProcessor implements MySQLProcessor {

    private MySQLManager mySQLConnectionManager;
    private Runnable onComplete;

    @Override
    public void init(MySQLManager mySQLConnectionManager, Runnable onComplete) {
        this.mySQLConnectionManager = mySQLConnectionManager;
        this.onComplete = onComplete;
    }

    @Override
    public void update(String query) {
        try {
            // Statement and connection are closed also when preparing or executing fails.
            try (Connection connection = mySQLConnectionManager.getConnection();
                 PreparedStatement statement = connection.prepareStatement(query)) {
                statement.execute();
            }

            // Reached only when the statement ran without an SQLException, so a failed statement
            // never triggers onComplete.
            onComplete.run();
        } catch (SQLException e) {
            // Failures are printed and not rethrown, so callers get no signal that a statement
            // failed.
            e.printStackTrace();
        }
    }

}
