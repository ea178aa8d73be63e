// Part of the stand-in server (not the real Minecraft server): the server, the plug-in host and the console.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import com.comphenix.protocol.ProtocolLibrary;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A Minecraft 1.18.2 server without a network: plug-ins are loaded from jars (or class folders) by their
 * plugin.yml, players are driven by console lines ({@link #console(String)}), and what they would see is printed.
 * There is one server per JVM, as Bukkit's server is static: {@link #start(File, File...)}.
 */
public final class StubServer implements Server {

    private static final String USAGE = "join NAME | quit NAME | op NAME | perm NAME PERMISSION | as NAME /command args | chat NAME text"
            + " | view NAME | tab NAME /typed | click NAME SLOT [LEFT|RIGHT|SHIFT_LEFT|SHIFT_RIGHT|MIDDLE|DROP] | close NAME | give NAME MATERIAL [AMOUNT]"
            + " | break NAME X Y Z | place NAME X Y Z MATERIAL | leftclick NAME X Y Z | rightclick NAME X Y Z | fkey NAME"
            + " | sneak NAME on|off | hold NAME SLOT | food NAME LEVEL | die NAME | workbench NAME | smelt NAME MATERIAL [AMOUNT]"
            + " | console /command | wait TICKS | stop";

    private static StubServer instance;

    private final File folder;
    private final PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
    private StringBuilder capture;
    private final Logger logger = Logger.getLogger("StubServer");
    private final SimpleCommandMap commandMap = new SimpleCommandMap(this);
    private final StubPluginManager pluginManager = new StubPluginManager(this);
    private final StubScheduler scheduler = new StubScheduler(logger);
    private final StubMessenger messenger = new StubMessenger();
    private final StubWorld world = new StubWorld("world");
    final StubScoreboard scoreboard = new StubScoreboard();
    private final ConsoleCommandSender consoleSender = new Console();
    private final Map<UUID, StubPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, String> playedBefore = new ConcurrentHashMap<>();
    private final Set<UUID> ops = ConcurrentHashMap.newKeySet();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();

    private StubServer(File folder) {
        this.folder = folder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (!isLoggable(record)) {
                    return;
                }
                StringBuilder line = new StringBuilder("[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record));
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    line.append('\n').append(trace.toString().stripTrailing());
                }
                print(line.toString());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        logger.getHandlers()[0].setLevel(Level.INFO);
    }

    // ---- the host

    /**
     * Starts the server in the working folder on the given plug-in jars or class folders; later calls return the
     * server started first (one per JVM). A class folder already on the class path gives the same classes.
     */
    public static synchronized StubServer start(File workingFolder, File... plugins) {
        if (instance == null) {
            StubServer server = new StubServer(workingFolder.getAbsoluteFile());
            Bukkit.setServer(server);
            ProtocolLibrary.getProtocolManager().setPacketSink((player, packet) -> ((StubPlayer) player).showPacket(packet));
            server.scheduler.runOnMain(() -> server.load(plugins));
            instance = server;
        }
        return instance;
    }

    private void load(File[] files) {
        writeBStatsConfig();
        // the stand-ins of the plug-ins this project hooks into: present and enabled, doing nothing themselves
        String[][] standIns = {{"PlaceholderAPI", "2.11.5"}, {"ProtocolLib", "5.1.0"}, {"UltraEconomy", "2.8.0"}, {"UltraRegions", "1.4.0"}};
        for (String[] standIn : standIns) {
            JavaPlugin plugin = new StandIn();
            plugin.init(this, new PluginDescriptionFile(standIn[0], standIn[1], StandIn.class.getName()),
                    new File(folder, "plugins/" + standIn[0]), null, StandIn.class.getClassLoader());
            pluginManager.add(plugin);
        }
        for (File file : files) {
            try {
                // Each jar gets its own loader whose only parent is the server's loader, so a
                // plug-in cannot load another plug-in's classes unless they are on the class path;
                // Bukkit's plug-in class loaders also find classes in the other loaded plug-ins.
                URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, StubServer.class.getClassLoader());
                PluginDescriptionFile description;
                try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                    description = new PluginDescriptionFile(in);
                }
                JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                        .getDeclaredConstructor().newInstance();
                plugin.init(this, description, new File(folder, "plugins/" + description.getName()), file, loader);
                logger.info("Loading " + description.getFullName());
                plugin.onLoad();
                pluginManager.add(plugin);
            } catch (Exception | LinkageError e) {
                logger.log(Level.SEVERE, "Could not load '" + file + "'", e);
            }
        }
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.enablePlugin(plugin);
        }
    }

    /** bStats reads this file before sending anything: with enabled false it sends nothing. */
    private void writeBStatsConfig() {
        File config = new File(folder, "plugins/bStats/config.yml");
        try {
            Files.createDirectories(config.getParentFile().toPath());
            Files.writeString(config.toPath(), "enabled: false\nserverUuid: " + UUID.randomUUID()
                    + "\nlogFailedRequests: false\nlogSentData: false\nlogResponseStatusText: false\n");
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not write " + config, e);
        }
    }

    /** Disables the plug-ins (last loaded first) and stops the main thread. */
    public void stop() {
        scheduler.runOnMain(() -> {
            Plugin[] plugins = pluginManager.getPlugins();
            for (int i = plugins.length - 1; i >= 0; i--) {
                pluginManager.disablePlugin(plugins[i]);
            }
        });
        scheduler.stop();
    }

    /** A plug-in this server stands in for: present and enabled, nothing more. */
    private static final class StandIn extends JavaPlugin {
    }

    // ---- output

    /** Prints a line to stdout (and into what the running console line returns). */
    void print(String line) {
        synchronized (out) {
            out.println(line);
            if (capture != null) {
                capture.append(line).append('\n');
            }
        }
    }

    /**
     * Every plugin message a player's connection carries out of this server arrives here and is printed. A proxy
     * stand-in relays messages between servers by hooking into this one method; it hands messages to a server
     * with getMessenger().dispatchIncomingMessage(player, channel, message).
     */
    public void pluginMessageSent(StubPlayer player, String channel, byte[] message) {
        player.print("[" + player.getName() + " plugin message] " + channel + " (" + message.length + " bytes)");
        ProxyLink.forward(channel, message);
    }

    // ---- the console and the test API

    /**
     * Runs one console line and returns what was printed meanwhile. The line runs on the main thread, except
     * "chat" (its AsyncPlayerChatEvent is fired on another thread) and "wait", which lets the ticks pass.
     */
    public String console(String line) {
        synchronized (out) {
            capture = new StringBuilder();
        }
        String[] words = line.trim().split("\\s+", 3);
        try {
            switch (words[0]) {
                case "wait" -> scheduler.waitTicks(Long.parseLong(words[1]));
                case "chat" -> scheduler.runOffMain(() -> run(line, () -> online(words[1]).chat(words.length > 2 ? words[2] : "")));
                case "stop" -> stop();
                default -> scheduler.runOnMain(() -> run(line, () -> execute(words, line.trim())));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Console line failed: " + line, e);
        }
        synchronized (out) {
            String printed = capture.toString();
            capture = null;
            return printed;
        }
    }

    private void run(String line, Runnable job) {
        try {
            job.run();
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Console line failed: " + line, e);
        }
    }

    private void execute(String[] words, String line) {
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "quit" -> quit(online(words[1]));
            case "op" -> {
                setOp(offlineId(words[1]), true);
                consoleSender.sendMessage("Made " + words[1] + " a server operator");
            }
            case "perm" -> online(words[1]).grant(words[2]);
            case "as" -> online(words[1]).command(words[2].startsWith("/") ? words[2] : "/" + words[2]);
            case "view" -> view(online(words[1]));
            case "tab" -> tab(online(words[1]), words.length > 2 ? words[2] : "");
            case "click" -> online(words[1]).click(Integer.parseInt(words[2].split("\\s+")[0]),
                    ClickType.valueOf(words[2].contains(" ") ? words[2].split("\\s+")[1] : "LEFT"));
            case "close" -> online(words[1]).closeInventory();
            case "give" -> give(online(words[1]), words[2].split("\\s+"));
            case "break" -> online(words[1]).breakBlock(block(words[2]));
            case "place" -> online(words[1]).placeBlock(block(words[2]), material(words[2].split("\\s+")[3]));
            case "leftclick" -> online(words[1]).clickBlock(Action.LEFT_CLICK_BLOCK, block(words[2]));
            case "rightclick" -> online(words[1]).clickBlock(Action.RIGHT_CLICK_BLOCK, block(words[2]));
            case "fkey" -> online(words[1]).swapHands();
            case "sneak" -> online(words[1]).sneak(words[2].equals("on"));
            case "hold" -> online(words[1]).hold(Integer.parseInt(words[2]));
            case "food" -> online(words[1]).changeFoodLevel(Integer.parseInt(words[2]));
            case "die" -> online(words[1]).die();
            case "workbench" -> online(words[1]).openWorkbench();
            case "smelt" -> smelt(online(words[1]), words[2].split("\\s+"));
            case "console" -> {
                String command = line.substring("console".length()).trim();
                dispatchCommand(consoleSender, command.startsWith("/") ? command.substring(1) : command);
            }
            default -> print("Unknown console line. Lines: " + USAGE);
        }
    }

    private StubPlayer online(String name) {
        StubPlayer player = player(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** The online player of exactly this name (ignoring case), or null. */
    public StubPlayer player(String name) {
        synchronized (players) {
            return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
        }
    }

    /** Lets the given number of ticks pass (call it from outside the main thread). */
    public void tick(int ticks) {
        try {
            scheduler.waitTicks(ticks);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void join(String name) {
        if (player(name) != null) {
            return;
        }
        UUID id = offlineId(name);
        StubPlayer player = new StubPlayer(this, name, id, playedBefore.containsKey(id), world.getSpawnLocation());
        playedBefore.put(id, name);
        // Only PlayerLoginEvent is fired, with no AsyncPlayerPreLoginEvent before it, and its
        // result is never read: a player whom a listener disallows still joins, where the real
        // server would disconnect them.
        pluginManager.callEvent(new PlayerLoginEvent(player, "localhost:25565", InetAddress.getLoopbackAddress()));
        synchronized (players) {
            players.put(id, player);
        }
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00A7e" + name + " joined the game");
        pluginManager.callEvent(event);
        // The join message is broadcast even when a listener set it to null or empty; the real
        // server sends it only when it is non-null and non-empty.
        broadcastMessage(event.getJoinMessage());
    }

    void quit(StubPlayer player) {
        player.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(player, "\u00A7e" + player.getName() + " left the game");
        pluginManager.callEvent(event);
        synchronized (players) {
            players.remove(player.getUniqueId());
        }
        // As with joining, a null or empty quit message is still broadcast, which the real server
        // skips.
        broadcastMessage(event.getQuitMessage());
    }

    /** The block at "X Y Z ..." in the world. */
    private Block block(String coordinates) {
        String[] xyz = coordinates.split("\\s+");
        return world.getBlockAt(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) {
            throw new IllegalArgumentException("Unknown material " + name);
        }
        return material;
    }

    /** "MATERIAL [AMOUNT]" into the player's inventory; what does not fit drops at the player's feet. */
    private void give(StubPlayer player, String[] args) {
        ItemStack item = new ItemStack(material(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 1);
        player.getInventory().addItem(item.clone()).values().forEach(left -> world.dropItemNaturally(player.getLocation(), left));
        consoleSender.sendMessage("Gave " + item.getAmount() + " [" + item.getType() + "] to " + player.getName());
    }

    /**
     * A furnace at the player's feet smelts once from an input stack of "MATERIAL [AMOUNT]": the furnace recipe for
     * the material, FurnaceSmeltEvent, then "[Name furnace] INPUT xN -> RESULT xN "name" (input left: N)", or that the
     * smelting was cancelled or that nothing smelts it.
     */
    private void smelt(StubPlayer player, String[] args) {
        ItemStack source = new ItemStack(material(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 1);
        String prefix = "[" + player.getName() + " furnace] " + source.getType() + " x" + source.getAmount();
        FurnaceRecipe recipe = null;
        for (Iterator<Recipe> it = recipeIterator(); it.hasNext() && recipe == null; ) {
            Recipe next = it.next();
            // Matches on the material of getInput alone, so a recipe whose RecipeChoice allows
            // several materials or exact items is matched only by its first material, where a real
            // furnace tests the whole choice.
            if (next instanceof FurnaceRecipe && ((FurnaceRecipe) next).getInput().getType() == source.getType()) {
                recipe = (FurnaceRecipe) next;
            }
        }
        if (recipe == null) {
            player.print(prefix + ": no furnace recipe");
            return;
        }
        FurnaceSmeltEvent event = new FurnaceSmeltEvent(world.getBlockAt(player.getLocation()), source, recipe.getResult());
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            player.print(prefix + ": smelting cancelled");
            return;
        }
        player.print(prefix + " -> " + describe(event.getResult()) + " (input left: " + (event.getSource().getAmount() - 1) + ")");
    }

    /** "MATERIAL xN "name" | lore..." */
    private static String describe(ItemStack item) {
        StringBuilder line = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            line.append(" \"").append(meta.getDisplayName()).append('"');
        }
        if (meta != null && meta.hasLore()) {
            meta.getLore().forEach(lore -> line.append(" | ").append(lore));
        }
        return line.toString();
    }

    /** Prints the open inventory: its title, then "slot: MATERIAL xN "name" | lore..." for each filled raw slot. */
    /** What the player is offered on pressing Tab after typing the line: command names, or the command's own completions. */
    private void tab(StubPlayer player, String typed) {
        List<String> offered = commandMap.tabComplete(player, typed.startsWith("/") ? typed : "/" + typed);
        print("[" + player.getName() + " tab] " + (offered == null ? "" : String.join(" ", offered)));
    }

    private void view(StubPlayer player) {
        StubView view = (StubView) player.getOpenInventory();
        print(view.getTitle());
        for (int slot = 0; slot < view.rawSlots(); slot++) {
            ItemStack item = view.getItem(slot);
            if (item == null) {
                continue;
            }
            print(slot + ": " + describe(item));
        }
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    boolean isOp(UUID id) {
        return ops.contains(id);
    }

    void setOp(UUID id, boolean op) {
        if (op) {
            ops.add(id);
        } else {
            ops.remove(id);
        }
    }

    // ---- Server

    @Override
    public String getName() {
        return "StubServer";
    }

    @Override
    public String getVersion() {
        return "git-StubServer-1 (MC: 1.18.2)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.18.2-R0.1-SNAPSHOT";
    }

    @Override
    public boolean getOnlineMode() {
        // A fixed false, fitting the name-based offline UUIDs given to players here; the real
        // server reports the online-mode setting from server.properties.
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            return List.copyOf(players.values());
        }
    }

    /** The online player of this name, else the one whose name starts with it (the shortest such name). */
    @Override
    public Player getPlayer(String name) {
        Player found = player(name);
        if (found == null) {
            for (Player player : getOnlinePlayers()) {
                if (player.getName().toLowerCase().startsWith(name.toLowerCase())
                        && (found == null || player.getName().length() < found.getName().length())) {
                    found = player;
                }
            }
        }
        return found;
    }

    @Override
    public Player getPlayer(UUID id) {
        synchronized (players) {
            return players.get(id);
        }
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = player(name);
        if (online != null) {
            return online;
        }
        for (Map.Entry<UUID, String> known : playedBefore.entrySet()) {
            if (known.getValue().equalsIgnoreCase(name)) {
                return new Offline(known.getKey(), known.getValue());
            }
        }
        return new Offline(offlineId(name), name);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        return online != null ? online : new Offline(id, playedBefore.get(id));
    }

    /** Everybody who has joined since the server started. */
    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        return playedBefore.keySet().stream().map(this::getOfflinePlayer).toArray(OfflinePlayer[]::new);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    /** Runs the command line (without "/") through the command map; an unknown command is told to the sender. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) throws CommandException {
        if (commandMap.dispatch(sender, commandLine)) {
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public int broadcastMessage(String message) {
        Collection<? extends Player> online = getOnlinePlayers();
        online.forEach(player -> player.sendMessage(message));
        logger.info(message);
        return online.size();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public List<World> getWorlds() {
        return List.of(world);
    }

    @Override
    public World getWorld(String name) {
        // Names are compared case-sensitively; the real server looks worlds up by lower-cased
        // name, so there "World" would also find this world.
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public boolean isPrimaryThread() {
        return scheduler.isMainThread();
    }

    /** Adds a keyed recipe; a second recipe with the same key is refused with an IllegalStateException. */
    @Override
    public boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((Keyed) recipe).getKey();
        synchronized (recipes) {
            if (recipes.containsKey(key)) {
                throw new IllegalStateException("Duplicate recipe ignored with ID " + key);
            }
            recipes.put(key, recipe);
        }
        return true;
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        synchronized (recipes) {
            return recipes.remove(key) != null;
        }
    }

    @Override
    public Iterator<Recipe> recipeIterator() {
        synchronized (recipes) {
            // Only recipes added through addRecipe are iterated; the real server's iterator also
            // yields every vanilla recipe.
            return new ArrayList<>(recipes.values()).iterator();
        }
    }

    @Override
    public List<Recipe> getRecipesFor(ItemStack result) {
        List<Recipe> found = new ArrayList<>();
        recipeIterator().forEachRemaining(recipe -> {
            ItemStack stack = recipe.getResult();
            if (stack.getType() == result.getType() && (result.getDurability() == -1 || result.getDurability() == stack.getDurability())) {
                found.add(recipe);
            }
        });
        return found;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, InventoryType.CHEST.getDefaultTitle());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StubInventory(InventoryType.CHEST, size, owner, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type) {
        return createInventory(owner, type, type.getDefaultTitle());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        if (type == InventoryType.WORKBENCH || type == InventoryType.CRAFTING) {
            return new StubInventory.Crafting(type, owner, title);
        }
        return new StubInventory(type, type.getDefaultSize(), owner, title);
    }

    /** Sent through every online player's connection. */
    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        getOnlinePlayers().forEach(player -> player.sendPluginMessage(source, channel, message));
    }

    @Override
    public Set<String> getListeningPluginChannels() {
        return messenger.outgoingChannels();
    }

    /** The console as a command sender: what it is told is printed as "[CONSOLE] message". */
    private final class Console implements ConsoleCommandSender {

        @Override
        public void sendMessage(String message) {
            print("[CONSOLE] " + message);
        }

        @Override
        public void sendMessage(String... messages) {
            for (String message : messages) {
                sendMessage(message);
            }
        }

        @Override
        public Server getServer() {
            return StubServer.this;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public Spigot spigot() {
            return new Spigot() {
                @Override
                public void sendMessage(BaseComponent component) {
                    sendMessage(new BaseComponent[]{component});
                }

                @Override
                public void sendMessage(BaseComponent... components) {
                    Console.this.sendMessage(StubPlayer.legacy(ComponentSerializer.toString(components)));
                }
            };
        }

        @Override
        public boolean isPermissionSet(String name) {
            // Always true here; the real console reports true only for permissions explicitly set
            // on it.
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            // Always true here, even for a permission declared with default false, which the real
            // console, an operator with that permission unset, would be denied.
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public void setOp(boolean value) {
            throw new UnsupportedOperationException("Cannot change operator status of server console");
        }
    }

    /** A player who is not online (or never was): name and UUID, op status kept by the server. */
    private final class Offline implements OfflinePlayer {

        private final UUID id;
        private final String name;

        Offline(UUID id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public boolean isOnline() {
            return getPlayer() != null;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public Player getPlayer() {
            return StubServer.this.getPlayer(id);
        }

        @Override
        public boolean hasPlayedBefore() {
            return playedBefore.containsKey(id);
        }

        @Override
        public boolean isOp() {
            return StubServer.this.isOp(id);
        }

        @Override
        public void setOp(boolean value) {
            StubServer.this.setOp(id, value);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof OfflinePlayer && id.equals(((OfflinePlayer) obj).getUniqueId());
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }
}
