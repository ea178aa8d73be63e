// Stand-in for the Bukkit event API (org.bukkit.event.inventory): only the members this project calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

/** Real Bukkit keeps an Event.Result (DENY = cancelled); a flag does that job here. */
public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {

    private boolean cancel;

    public InventoryInteractEvent(InventoryView transaction) {
        super(transaction);
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean toCancel) {
        this.cancel = toCancel;
    }
}
