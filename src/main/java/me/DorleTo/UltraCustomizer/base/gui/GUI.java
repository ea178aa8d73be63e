package me.DorleTo.UltraCustomizer.base.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.legacy.task.UpdateEvent;
import me.DorleTo.UltraCustomizer.base.legacy.task.UpdateTime;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * An inventory screen for one player. The screen is built by construct(Model) each time it is
 * drawn: when it opens, on reopen() and every GUI update interval while it is open. Its title and
 * size come from getCurrentTitle()/getCurrentSlots() or, when those are not overridden, from the
 * model. Clicks in the screen are cancelled and run the clicked button's actions.
 */
public abstract class GUI implements Listener {

    protected Player p;
    private final SpigotTechPlugin plugin;

    private boolean opening = true;
    private boolean registered;
    private int ticks;

    private Model model;
    private String title;
    private int slots;
    private Inventory inventory;
    private final Map<Integer, Button> buttons = new HashMap<>();

    public GUI(Player player, SpigotTechPlugin plugin) {
        this.p = player;
        this.plugin = plugin;

        // Opened on the next tick, once the subclass constructor has set its own fields.
        plugin.getScheduler().run(() -> {
            if (opening) open();
        });
    }

    protected abstract void construct(Model model);

    public int getCurrentSlots() {
        return model.getSlots();
    }

    public String getCurrentTitle() {
        return model.getTitle();
    }

    /**
     * Builds the screen again and opens it for the player.
     */
    public void reopen() {
        open();
    }

    /**
     * Called when the player closes this screen (including by opening another one).
     */
    public void onClose() {
    }

    /**
     * Keeps a screen that is still being constructed from opening.
     */
    public void preventOpening() {
        opening = false;
    }

    /**
     * The inventory the screen is shown in; a chest inventory with one row per nine slots.
     */
    protected Inventory createInventory(String title, int slots) {
        return Bukkit.createInventory(null, slots, title);
    }

    private void open() {
        if (!p.isOnline()) return;

        draw();
        // Set before opening, so the closing of this screen's previous inventory is not taken
        // for a close of the screen.
        inventory = createInventory(title, slots);
        fill();

        if (!registered) {
            // Drops a registration a subclass made itself, so every handler runs once.
            HandlerList.unregisterAll(this);
            Bukkit.getPluginManager().registerEvents(this, plugin.getBootstrap());
            registered = true;
        }

        p.openInventory(inventory);
    }

    private void draw() {
        model = new Model();
        construct(model);

        title = getCurrentTitle();
        slots = getCurrentSlots();

        buttons.clear();
        for (Map.Entry<Integer, Entry> entry : model.getEntries().entrySet()) {
            Button button = new Button();
            entry.getValue().button(button);
            buttons.put(entry.getKey(), button);
        }
    }

    private void fill() {
        ItemStack[] contents = new ItemStack[inventory.getSize()];

        // Model slots count from 1, inventory indexes from 0.
        buttons.forEach((slot, button) -> {
            if (slot >= 1 && slot <= contents.length) contents[slot - 1] = button.item().get();
        });

        inventory.setContents(contents);
    }

    private void close() {
        HandlerList.unregisterAll(this);
        registered = false;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onGuiClick(InventoryClickEvent e) {
        if (!e.getWhoClicked().equals(p) || !e.getInventory().equals(inventory)) return;

        // Nothing may be taken from or put into the screen, also not from the player's inventory.
        e.setCancelled(true);

        if (e.getClickedInventory() == null || !e.getClickedInventory().equals(inventory)) return;

        Button button = buttons.get(e.getSlot() + 1);
        ActionType type = ActionType.fromClickType(e.getClick());
        if (button == null || type == null) return;

        for (Action action : button.getActions())
            action.onClick(type);
    }

    @EventHandler
    public void onGuiClose(InventoryCloseEvent e) {
        if (!e.getPlayer().equals(p) || !e.getInventory().equals(inventory)) return;

        close();
        onClose();
    }

    @EventHandler
    public void onGuiUpdate(UpdateEvent e) {
        if (e.getUpdateTime() != UpdateTime.TICK) return;
        if (++ticks < plugin.getAppearanceRegistry().getGuiUpdateInterval()) return;
        ticks = 0;

        if (!p.isOnline() || !p.getOpenInventory().getTopInventory().equals(inventory)) return;

        String oldTitle = title;
        int oldSlots = slots;
        draw();

        // A changed title or size needs a new inventory; otherwise the items are replaced in place.
        if (!Objects.equals(title, oldTitle) || slots != oldSlots) {
            inventory = createInventory(title, slots);
            fill();
            p.openInventory(inventory);
        } else {
            fill();
        }
    }

    @EventHandler
    public void leave(PlayerQuitEvent e) {
        if (e.getPlayer().equals(p)) close();
    }
}
