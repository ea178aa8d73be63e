// Stand-in for the Bukkit/Spigot API (org.bukkit.permissions.Permissible): only the members this project calls.
package org.bukkit.permissions;

public interface Permissible extends ServerOperator {

    boolean isPermissionSet(String name);

    boolean hasPermission(String name);
}
