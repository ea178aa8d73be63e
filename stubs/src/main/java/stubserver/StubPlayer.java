// Part of the stand-in server (not the real Minecraft server): an online player, whose screen is stdout.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandException;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

/**
 * What the player would see is printed as "[Name] chat line", "[Name title] title | subtitle" and
 * "[Name actionbar] text", and kept in a list ({@link #printed()}, {@link #clearPrinted()}). Chat lines pass
 * the ProtocolLib stand-in's packet listeners as CHAT packets first, which may cancel or rewrite them.
 */
public final class StubPlayer implements Player {

    private static final UUID NO_SENDER = new UUID(0, 0);

    private final StubServer server;
    private final String name;
    private final UUID id;
    private final boolean playedBefore;
    private final StubInventory.Players inventory = new StubInventory.Players(this);
    private final StubView ownView;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    private volatile InventoryView view;
    private ItemStack cursor;
    private String displayName;
    private Location location;
    private Vector velocity = new Vector();
    private double health = 20;
    private int foodLevel = 20;
    private int level;
    private boolean sneaking;

    StubPlayer(StubServer server, String name, UUID id, boolean playedBefore, Location location) {
        this.server = server;
        this.name = name;
        this.id = id;
        this.playedBefore = playedBefore;
        this.location = location;
        this.ownView = new StubView(this, new StubInventory.Crafting(InventoryType.CRAFTING, this,
                InventoryType.CRAFTING.getDefaultTitle()), inventory, true);
        this.view = ownView;
    }

    // ---- what the player sees, and the test hooks

    void print(String line) {
        printed.add(line);
        server.print(line);
    }

    /** Everything printed for this player so far (since the last {@link #clearPrinted()}). */
    public List<String> printed() {
        synchronized (printed) {
            return new ArrayList<>(printed);
        }
    }

    public void clearPrinted() {
        printed.clear();
    }

    /** Gives the player a permission (an op has all of them anyway). */
    public void grant(String permission) {
        permissions.add(permission.toLowerCase());
    }

    static String legacy(String json) {
        return LegacyComponentSerializer.legacySection().serialize(GsonComponentSerializer.gson().deserialize(json));
    }

    /** A chat line as a CHAT packet: the packet listeners may cancel or rewrite it; what is left is printed. */
    void showChat(String text, String json, UUID sender) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.CHAT);
        WrappedChatComponent component = WrappedChatComponent.fromJson(json);
        packet.getChatComponents().write(0, component);
        packet.getUUIDs().write(0, sender);
        PacketContainer sent = ProtocolLibrary.getProtocolManager().dispatchOutgoing(this, packet);
        if (sent != null) {
            WrappedChatComponent shown = sent.getChatComponents().readSafely(0);
            print("[" + name + "] " + (shown == component ? text : shown == null ? "" : legacy(shown.getJson())));
        }
    }

    private void showChat(String text, UUID sender) {
        for (String line : text.split("\n")) {
            showChat(line, ComponentSerializer.toString(TextComponent.fromLegacyText(line)), sender);
        }
    }

    /** A packet a plug-in sent itself with ProtocolLib (it has passed the listeners already). */
    void showPacket(PacketContainer packet) {
        WrappedChatComponent component = packet.getChatComponents().readSafely(0);
        if (component != null) {
            print("[" + name + "] " + legacy(component.getJson()));
        }
    }

    // ---- what the console does for the player

    /** A command line typed by the player ("/name args"): PlayerCommandPreprocessEvent, then the command map. */
    void command(String line) {
        server.getLogger().info(name + " issued server command: " + line);
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, line);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        try {
            server.dispatchCommand(event.getPlayer(), event.getMessage().substring(1));
        } catch (CommandException e) {
            server.getLogger().log(Level.SEVERE, "Command exception: " + line, e);
            sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
        }
    }

    /**
     * A click on a raw slot of the open view; unless a listener cancels it, it picks up, puts down, moves or drops.
     * In a crafting menu a click on the result crafts, and a change of the grid prepares the new result.
     */
    public void click(int rawSlot, ClickType click) {
        InventoryView clicked = view;
        boolean crafting = ((StubView) clicked).crafting;
        if (crafting && rawSlot == 0) {
            craft(click);
            return;
        }
        ItemStack current = clicked.getItem(rawSlot);
        InventoryAction action = action(click, rawSlot, current);
        InventoryClickEvent event = new InventoryClickEvent(clicked, ((StubView) clicked).slotType(rawSlot), rawSlot, click, action);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || action == InventoryAction.NOTHING) {
            return;
        }
        current = clicked.getItem(rawSlot);
        if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            Inventory other = clicked.getInventory(rawSlot) == clicked.getTopInventory() ? clicked.getBottomInventory() : clicked.getTopInventory();
            HashMap<Integer, ItemStack> left = other.addItem(current);
            clicked.setItem(rawSlot, left.get(0));
        } else if (action == InventoryAction.DROP_ONE_SLOT) {
            ItemStack one = current.clone();
            one.setAmount(1);
            getWorld().dropItemNaturally(getLocation(), one);
            current.setAmount(current.getAmount() - 1);
            clicked.setItem(rawSlot, current);
        } else {
            ItemStack held = cursor;
            cursor = current == null ? null : current.clone();
            clicked.setItem(rawSlot, held);
        }
        if (crafting && (rawSlot > 0 && rawSlot < clicked.getTopInventory().getSize() || action == InventoryAction.MOVE_TO_OTHER_INVENTORY)) {
            prepareCraft();
        }
    }

    /** The grid of the open crafting menu changed: the matching recipe's result is shown, then PrepareItemCraftEvent. */
    private void prepareCraft() {
        CraftingInventory table = (CraftingInventory) view.getTopInventory();
        Recipe recipe = table.getRecipe();
        table.setResult(recipe == null ? null : recipe.getResult());
        server.getPluginManager().callEvent(new PrepareItemCraftEvent(table, view, false));
    }

    /**
     * Taking the result of a crafting menu (LEFT or RIGHT to the cursor, a shift-click into the inventory, once):
     * CraftItemEvent; unless cancelled, every stack of the grid gives one item and the grid is prepared again.
     */
    private void craft(ClickType click) {
        InventoryView clicked = view;
        CraftingInventory table = (CraftingInventory) clicked.getTopInventory();
        ItemStack result = table.getResult();
        boolean shift = click.isShiftClick();
        boolean fits = shift || StubInventory.isEmpty(cursor)
                || cursor.isSimilar(result) && cursor.getAmount() + result.getAmount() <= cursor.getMaxStackSize();
        if (result == null || !fits || !shift && click != ClickType.LEFT && click != ClickType.RIGHT) {
            return;
        }
        CraftItemEvent event = new CraftItemEvent(table.getRecipe(), clicked, InventoryType.SlotType.RESULT, 0, click,
                shift ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.PICKUP_ALL);
        server.getPluginManager().callEvent(event);
        ItemStack crafted = table.getResult();
        if (event.isCancelled() || crafted == null) {
            return;
        }
        crafted = crafted.clone();
        ItemStack[] grid = table.getMatrix();
        for (int i = 0; i < grid.length; i++) {
            if (grid[i] != null) {
                grid[i].setAmount(grid[i].getAmount() - 1);
                table.setItem(i + 1, grid[i]);
            }
        }
        if (shift) {
            inventory.addItem(crafted).values().forEach(item -> getWorld().dropItemNaturally(getLocation(), item));
        } else if (StubInventory.isEmpty(cursor)) {
            cursor = crafted;
        } else {
            cursor.setAmount(cursor.getAmount() + crafted.getAmount());
        }
        prepareCraft();
    }

    /** Opens a crafting table's menu (as right-clicking a workbench does). */
    void openWorkbench() {
        openInventory(new StubView(this, new StubInventory.Crafting(InventoryType.WORKBENCH, this,
                InventoryType.WORKBENCH.getDefaultTitle()), inventory, true));
    }

    /** Breaking a block: BlockBreakEvent; unless cancelled, the block becomes AIR. */
    void breakBlock(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            block.setType(Material.AIR);
        }
    }

    /** Placing a block against the one below it: the block is set, BlockPlaceEvent; if cancelled, it is set back. */
    void placeBlock(Block block, Material type) {
        Material before = block.getType();
        block.setType(type);
        Block against = getWorld().getBlockAt(block.getX(), block.getY() - 1, block.getZ());
        BlockPlaceEvent event = new BlockPlaceEvent(block, against, new ItemStack(type), this, true, EquipmentSlot.HAND);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            block.setType(before);
        }
    }

    /** A left or right click on a block with the main hand: PlayerInteractEvent (its item is null for an empty hand). */
    void clickBlock(Action action, Block block) {
        ItemStack hand = inventory.getItem(inventory.getHeldItemSlot());
        server.getPluginManager().callEvent(new PlayerInteractEvent(this, action, hand, block, EquipmentSlot.HAND));
    }

    /** The swap-hands key (F): PlayerSwapHandItemsEvent; unless cancelled, main and off hand trade their items. */
    void swapHands() {
        ItemStack main = inventory.getItemInMainHand();
        ItemStack off = inventory.getItemInOffHand();
        PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(this, off, main);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            inventory.setItemInMainHand(off);
            inventory.setItemInOffHand(main);
        }
    }

    /** Starting or stopping to sneak: PlayerToggleSneakEvent when it changes; unless cancelled, the player does. */
    void sneak(boolean on) {
        if (on == sneaking) {
            return;
        }
        PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(this, on);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            sneaking = on;
        }
    }

    /** Choosing a hotbar slot (0-8): PlayerItemHeldEvent; unless cancelled, it becomes the held slot. */
    void hold(int slot) {
        PlayerItemHeldEvent event = new PlayerItemHeldEvent(this, inventory.getHeldItemSlot(), slot);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            inventory.setHeldItemSlot(slot);
        }
    }

    /** The food level changes (eating, hunger): FoodLevelChangeEvent; unless cancelled, it is set. */
    void changeFoodLevel(int level) {
        FoodLevelChangeEvent event = new FoodLevelChangeEvent(this, level);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            foodLevel = event.getFoodLevel();
        }
    }

    /**
     * Dying: what is open closes, PlayerDeathEvent with the inventory as drops (and 7 experience a level, at most
     * 100), the death message to everybody, the drops fall, and the player respawns at the spawn with full health
     * and food, an empty inventory and no levels.
     */
    void die() {
        if (view != ownView) {
            closeInventory();
        }
        health = 0;
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) {
            if (item != null) {
                drops.add(item);
            }
        }
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, Math.min(level * 7, 100), name + " died");
        server.getPluginManager().callEvent(event);
        if (event.getDeathMessage() != null) {
            server.broadcastMessage(event.getDeathMessage());
        }
        event.getDrops().forEach(item -> getWorld().dropItemNaturally(getLocation(), item));
        inventory.clear();
        level = 0;
        health = 20;
        foodLevel = 20;
        location = getWorld().getSpawnLocation();
    }

    private InventoryAction action(ClickType click, int rawSlot, ItemStack current) {
        boolean hasItem = !StubInventory.isEmpty(current);
        boolean hasCursor = !StubInventory.isEmpty(cursor);
        switch (click) {
            case LEFT:
            case RIGHT:
                boolean left = click == ClickType.LEFT;
                if (rawSlot == InventoryView.OUTSIDE) {
                    return !hasCursor ? InventoryAction.NOTHING : left ? InventoryAction.DROP_ALL_CURSOR : InventoryAction.DROP_ONE_CURSOR;
                }
                if (hasItem && hasCursor) {
                    return !current.isSimilar(cursor) ? InventoryAction.SWAP_WITH_CURSOR : left ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_ONE;
                }
                if (hasItem) {
                    return left ? InventoryAction.PICKUP_ALL : InventoryAction.PICKUP_HALF;
                }
                return !hasCursor ? InventoryAction.NOTHING : left ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_ONE;
            case SHIFT_LEFT:
            case SHIFT_RIGHT:
                return hasItem ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.NOTHING;
            case DROP:
                return hasItem ? InventoryAction.DROP_ONE_SLOT : InventoryAction.NOTHING;
            default:
                return InventoryAction.NOTHING;
        }
    }

    // ---- Player

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? name : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    /** A line starting with "/" is a command; anything else is chat, asynchronous when sent off the main thread. */
    @Override
    public void chat(String msg) {
        if (msg.startsWith("/")) {
            command(msg);
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(!server.isPrimaryThread(), this, msg,
                new LinkedHashSet<>(server.getOnlinePlayers()));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        String line = String.format(event.getFormat(), getDisplayName(), event.getMessage());
        server.getLogger().info(line);
        for (Player recipient : event.getRecipients()) {
            ((StubPlayer) recipient).showChat(line, id);
        }
    }

    @Override
    public void sendMessage(String message) {
        showChat(message, NO_SENDER);
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        sendTitle(title, subtitle, 10, 70, 20);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        print("[" + name + " title] " + (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle));
    }

    @Override
    public void resetTitle() {
    }

    private final Player.Spigot spigot = new Player.Spigot() {

        @Override
        public void sendMessage(BaseComponent component) {
            sendMessage(ChatMessageType.SYSTEM, component);
        }

        @Override
        public void sendMessage(BaseComponent... components) {
            sendMessage(ChatMessageType.SYSTEM, components);
        }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            sendMessage(position, new BaseComponent[]{component});
        }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            String json = ComponentSerializer.toString(components);
            if (position == ChatMessageType.ACTION_BAR) {
                print("[" + name + " actionbar] " + legacy(json));
            } else {
                showChat(legacy(json), json, NO_SENDER);
            }
        }
    };

    @Override
    public Player.Spigot spigot() {
        return spigot;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isPermissionSet(String name) {
        return permissions.contains(name.toLowerCase());
    }

    @Override
    public boolean hasPermission(String name) {
        return isOp() || isPermissionSet(name);
    }

    @Override
    public boolean isOp() {
        return server.isOp(id);
    }

    @Override
    public void setOp(boolean value) {
        server.setOp(id, value);
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(id) == this;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Player getPlayer() {
        return this;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    @Override
    public Vector getVelocity() {
        return velocity;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > 20) {
            throw new IllegalArgumentException("Health must be between 0 and 20.0(" + health + ")");
        }
        this.health = health;
    }

    @Override
    public double getMaxHealth() {
        return 20;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int value) {
        this.foodLevel = value;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        openInventory(new StubView(this, (StubInventory) inventory, this.inventory, false));
        return view;
    }

    /** Closes what was open (with its InventoryCloseEvent) unless that was the player's own view. */
    @Override
    public void openInventory(InventoryView opened) {
        if (view != ownView) {
            closeInventory();
        }
        ((StubInventory) opened.getTopInventory()).viewers.add(this);
        view = opened;
    }

    /** InventoryCloseEvent, then back to the player's own view; an item on the cursor goes back to the inventory. */
    @Override
    public void closeInventory() {
        InventoryView closed = view;
        view = ownView;
        server.getPluginManager().callEvent(new InventoryCloseEvent(closed));
        ((StubInventory) closed.getTopInventory()).viewers.remove(this);
        if (cursor != null) {
            inventory.addItem(cursor).values().forEach(item -> getWorld().dropItemNaturally(getLocation(), item));
            cursor = null;
        }
    }

    @Override
    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR, 0) : cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        cursor = StubInventory.isEmpty(item) ? null : item.clone();
    }

    @Override
    public boolean canSee(Player player) {
        return true;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public void updateInventory() {
    }

    @Override
    public Scoreboard getScoreboard() {
        return server.scoreboard;
    }

    @Override
    public void kickPlayer(String message) {
        print("[" + name + " kicked] " + message);
        server.quit(this);
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        server.pluginMessageSent(this, channel, message);
    }

    @Override
    public Set<String> getListeningPluginChannels() {
        return ((StubMessenger) server.getMessenger()).outgoingChannels();
    }

    @Override
    public String toString() {
        return "StubPlayer{name=" + name + "}";
    }
}
