package me.DorleTo.UltraCustomizer.tpl.storage.processors;

import me.DorleTo.UltraCustomizer.base.mysql.MySQLConnectionManager;

/**
 * Executes update statements; onComplete runs when the work finishes.
 */
public interface MySQLProcessor {

    public void init(MySQLConnectionManager mySQLConnectionManager, Runnable onComplete);

    public void update(String query);

}
