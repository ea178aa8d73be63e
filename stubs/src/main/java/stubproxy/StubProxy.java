// Stand-in for the BungeeCord proxy (not the real one): loads plug-ins by bungee.yml and relays plugin messages between stand-in servers.
package stubproxy;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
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

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.event.EventBus;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.introspector.PropertyUtils;

/**
 * A proxy without players: the served BungeeCord PluginManager loads the plug-ins from {@code <folder>/plugins}
 * (by bungee.yml) and enables them; stand-in servers (stubserver.Main --proxy) connect over loopback, are known by
 * the name they send first, and their plugin messages reach the plug-ins as a PluginMessageEvent from that server.
 * Messages sent with ServerInfo.sendData go back over that server's connection. Frames, both ways:
 * writeUTF(channel), writeInt(length), the bytes.
 */
public final class StubProxy extends ProxyServer {

    private final File folder;
    private final PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
    private final Logger logger = Logger.getLogger("StubProxy");
    private final PluginManager pluginManager;
    private final StubTaskScheduler scheduler = new StubTaskScheduler(logger);
    private final Map<String, ServerInfo> servers = new ConcurrentHashMap<>();
    private final Set<String> channels = ConcurrentHashMap.newKeySet();
    private final CommandSender console = new Console();
    private ServerSocket listener;

    StubProxy(File folder) {
        this.folder = folder.getAbsoluteFile();
        // Records go only to this handler and are printed to standard output as "[LEVEL] message",
        // followed by any stack trace, whereas BungeeCord's own logger also writes a log file.
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // as the proxy builds it, minus the LibraryLoader (it needs Maven's resolver, which no plug-in here uses)
        Constructor constructor = new Constructor(new LoaderOptions());
        PropertyUtils properties = constructor.getPropertyUtils();
        properties.setSkipMissingProperties(true);
        constructor.setPropertyUtils(properties);
        pluginManager = new PluginManager(this, new Yaml(constructor), new EventBus(logger), null);
    }

    /** Loads and enables the plug-ins of {@code <folder>/plugins}, then takes server connections on the port. */
    void start(int port) throws IOException {
        ProxyServer.setInstance(this);
        getPluginsFolder().mkdirs();
        pluginManager.detectPlugins(getPluginsFolder());
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        print("Listening on " + listener.getInetAddress().getHostAddress() + ":" + listener.getLocalPort());
        Thread accept = new Thread(this::accept, "Proxy listener");
        accept.setDaemon(true);
        accept.start();
    }

    /** Disables the plug-ins (last loaded first) and closes the server connections. */
    @Override
    public void stop() {
        List<Plugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        for (int i = plugins.size() - 1; i >= 0; i--) {
            try {
                plugins.get(i).onDisable();
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Exception disabling " + plugins.get(i).getDescription().getName(), e);
            }
            scheduler.cancel(plugins.get(i));
        }
        try {
            if (listener != null) {
                listener.close();
            }
        } catch (IOException ignored) {
        }
        servers.values().forEach(server -> ((StubServerInfo) server).close());
    }

    @Override
    public void stop(String reason) {
        // The reason is dropped, whereas BungeeCord's stop(String) uses it as the message for the
        // players it disconnects.
        stop();
    }

    void print(String line) {
        out.println(line);
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                Thread reader = new Thread(() -> read(socket), "Proxy connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One server's connection: its name first, then the plugin messages it sends. */
    private void read(Socket socket) {
        StubServerInfo server = null;
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            server = new StubServerInfo(in.readUTF(), socket);
            servers.put(server.getName(), server);
            print("Server " + server.getName() + " connected");
            while (true) {
                String channel = in.readUTF();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                print("[" + server.getName() + " plugin message] " + channel + " (" + data.length + " bytes)");
                // the player connection it came through is not stood in for (nothing here reads it)
                pluginManager.callEvent(new PluginMessageEvent(server.connection(), null, channel, data));
            }
        } catch (EOFException ignored) {
        } catch (IOException e) {
            if (!socket.isClosed()) {
                logger.log(Level.WARNING, "Server connection failed", e);
            }
        }
        if (server != null && servers.remove(server.getName(), server)) {
            print("Server " + server.getName() + " disconnected");
        }
    }

    // ---- ProxyServer

    @Override
    public String getName() {
        return "StubProxy";
    }

    @Override
    public String getVersion() {
        // This is fixed text, whereas BungeeCord reports the implementation version of its own
        // jar.
        return "1.21-R0.4-stub";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        return servers;
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        return servers.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public void registerChannel(String channel) {
        channels.add(channel);
    }

    @Override
    public void unregisterChannel(String channel) {
        channels.remove(channel);
    }

    @Override
    public Collection<String> getChannels() {
        // The live set is returned, so callers can change it, whereas BungeeCord returns an
        // unmodifiable view.
        return channels;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        // No player is ever online here: this list is empty, getPlayer gives null and the count is
        // 0, whereas BungeeCord reports the players connected to it.
        return List.of();
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return null;
    }

    @Override
    public ProxiedPlayer getPlayer(UUID id) {
        return null;
    }

    @Override
    public int getOnlineCount() {
        return 0;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return List.of();
    }

    // not used by the plug-in

    @Override
    public String getTranslation(String name, Object... args) {
        // This method and each ProxyServer method after it, up to unsafe, throw
        // UnsupportedOperationException, whereas BungeeCord carries the call out.
        throw new UnsupportedOperationException();
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProxyConfig getConfig() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }

    /** The proxy console: what it is told is printed as "[CONSOLE] message" (legacy colour codes kept). */
    private final class Console implements CommandSender {

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            // The message is printed straight to standard output and bypasses the logger, whereas
            // BungeeCord's console logs each message at INFO.
            print("[CONSOLE] " + message);
        }

        @Override
        public void sendMessages(String... messages) {
            for (String message : messages) {
                sendMessage(message);
            }
        }

        @Override
        public void sendMessage(BaseComponent... message) {
            sendMessage(BaseComponent.toLegacyText(message));
        }

        @Override
        public void sendMessage(BaseComponent message) {
            sendMessage(message.toLegacyText());
        }

        @Override
        public Collection<String> getGroups() {
            return List.of();
        }

        @Override
        public void addGroups(String... groups) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeGroups(String... groups) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void setPermission(String permission, boolean value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Collection<String> getPermissions() {
            return List.of();
        }
    }
}
