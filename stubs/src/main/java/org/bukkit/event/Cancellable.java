// Stand-in for the Bukkit event API (org.bukkit.event): only the members this project calls.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
