// Stand-in for the Bukkit/Spigot API (org.bukkit.permissions.ServerOperator): only the members this project calls.
package org.bukkit.permissions;

public interface ServerOperator {

    boolean isOp();

    void setOp(boolean value);
}
