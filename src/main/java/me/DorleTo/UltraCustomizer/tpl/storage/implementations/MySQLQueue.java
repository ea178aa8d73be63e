/*
 * Runs SQL statements one at a time, in queue order, through the plugin scheduler's async tasks.
 * update enqueues a statement and starts a run if none is active. Each async step removes the head
 * entry, executes it and reports to that entry's callback. It then either schedules the next step
 * on the same connection or, when the queue is empty, closes the connection and clears the
 * querying flag. The queue's monitor guards the list and the checks on that flag.
 */
package me.DorleTo.UltraCustomizer.tpl.storage.implementations;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLManager;
import me.DorleTo.UltraCustomizer.tpl.storage.WriteCallback;

public class MySQLQueue {

    private TechPlugin plugin;
    private MySQLManager mySQLConnectionManager;
    /**
     * True from the start of a run until the step that finds the queue empty.
     */
    private boolean querying;
    private List<QueueEntry> queue;

    public MySQLQueue(TechPlugin techPlugin, MySQLManager mySQLConnectionManager){
        this.plugin = techPlugin;
        this.mySQLConnectionManager = mySQLConnectionManager;
        this.querying = false;
        this.queue = new ArrayList<>();
    }

    public void update(String query, WriteCallback callback){
        QueueEntry entry = new QueueEntry(query, callback);

        // Adding and checking the flag hold the queue's lock, as the async task's drained check
        // does, so an entry is never added between that check and the flag's reset.
        synchronized (queue) {
            queue.add(entry);

            if(!querying)
                processQueue(null);
        }
    }

    // Runs the queued statements one after another, reusing one connection until the queue is empty
    private void processQueue(Connection initialConnection){
        querying = true;

        // Only the first step of a run opens a connection; later steps receive the one already
        // open.
        Connection connection = (initialConnection != null ? initialConnection : mySQLConnectionManager.getConnection());

        plugin.getScheduler().runAsync(() -> {
            QueueEntry entry;
            synchronized (queue) {
                entry = queue.remove(0);
            }

            try {
                try (PreparedStatement statement = connection.prepareStatement(entry.sql)) {
                    statement.execute();
                }

                entry.writeCallback.onSuccess();

                synchronized (queue) {
                    if(queue.isEmpty()){
                        connection.close();
                        querying = false;
                        return;
                    }
                }

            } catch (SQLException e) {
                // A failed statement is reported only to its own callback; the statements queued
                // after it still run.
                entry.writeCallback.onFailure(e);

                synchronized (queue) {
                    if(queue.isEmpty()){
                        try {
                            connection.close();
                        } catch (SQLException ignored) {
                        }
                        querying = false;
                        return;
                    }
                }
            }

            // The next statement runs in a newly scheduled async task rather than in a loop inside
            // this one.
            processQueue(connection);
        });

    }

    public class QueueEntry{

        String sql;
        WriteCallback writeCallback;

        public QueueEntry(String sql, WriteCallback writeCallback) {
            this.sql = sql;
            this.writeCallback = writeCallback;
        }
    }
}
