/*
 * Runs SQL update statements; init supplies the connection manager and a completion callback.
 */
package me.DorleTo.UltraCustomizer.tpl.storage.processors;

import me.DorleTo.UltraCustomizer.base.mysql.MySQLManager;

public interface MySQLProcessor {

    public void init(MySQLManager mySQLConnectionManager, Runnable onComplete);

    public void update(String query);

}
