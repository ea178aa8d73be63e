package me.DorleTo.UltraCustomizer.tpl.storage.processors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLManager;

/**
 * Runs queued statements one at a time on async tasks, then calls onComplete once the queue is
 * empty.
 */
public class AsyncMySQLProcessor implements MySQLProcessor {

    private TechPlugin plugin;
    private MySQLManager mySQLConnectionManager;
    private Runnable onComplete;
    private boolean querying;
    private ArrayList<String> queue;

    public AsyncMySQLProcessor(TechPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void init(MySQLManager mySQLConnectionManager, Runnable onComplete) {
        this.mySQLConnectionManager = mySQLConnectionManager;
        this.onComplete = onComplete;
        this.querying = false;
        this.queue = new ArrayList<>();
    }

    @Override
    public void update(String query) {
        // Only one drain loop runs at a time, and the running loop also picks up statements added
        // later. Adding and checking the flag hold the queue's lock, as the loop's drained check
        // does, so a statement is never added between that check and the flag's reset.
        synchronized (queue) {
            queue.add(query);

            if(!querying){
                processQueue(null);
            }
        }
    }

    private void processQueue (Connection initialConnection) {
        querying = true;

        // Runs one queued statement per task, reusing the connection until the queue is drained
        Runnable task = new Runnable() {

            // The first task of a drain receives null and opens the connection when it first needs
            // it.
            Connection connection = initialConnection;

            @Override
            public void run() {
                try {
                    synchronized (queue) {
                        if (queue.isEmpty()) {
                            connection.close();

                            querying = false;
                            onComplete.run();
                            return;
                        }
                    }

                    if (connection == null)
                        connection = mySQLConnectionManager.getConnection();

                    // Statements run in the same order that update() received them.
                    String query;
                    synchronized (queue) {
                        query = queue.remove(0);
                    }

                    try (PreparedStatement statement = connection.prepareStatement(query)) {
                        statement.execute();
                    }

                    // Each statement schedules a new async task that carries the same connection.
                    processQueue(connection);
                } catch (SQLException e) {
                    e.printStackTrace();
                    // A failed statement is dropped and the drain goes on with the next one, so
                    // the connection is closed and onComplete runs once the queue is empty.
                    processQueue(connection);
                }
            }
        };

        plugin.getScheduler().runAsync(task);
    }

}
