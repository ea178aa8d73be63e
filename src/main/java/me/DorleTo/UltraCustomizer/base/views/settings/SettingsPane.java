package me.DorleTo.UltraCustomizer.base.views.settings;

import java.util.stream.IntStream;

import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;

import org.bukkit.entity.Player;

/**
 * One tab of a SettingsView. The view shows the pane's name and icon in its tab row and lets the
 * pane fill the slots below it each time the view is drawn; the pane lives as long as the view.
 */
public abstract class SettingsPane {

    protected Player p;
    private final SettingsView view;

    public SettingsPane(Player player, SettingsView view) {
        this.p = player;
        this.view = view;
    }

    public abstract String getName();

    public abstract XMaterial getIcon();

    public abstract void construct(Model model);

    /**
     * The 36 slots between the tab row and the bottom row (10 to 45).
     */
    public int[] getBigInnerContainerSlots() {
        return IntStream.rangeClosed(10, 45).toArray();
    }

    /**
     * Opens the view again on this pane, e.g. after a chat dialog.
     */
    public void reopen() {
        view.reopen();
    }
}
