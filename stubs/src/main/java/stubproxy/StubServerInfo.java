// Stand-in for a BungeeCord ServerInfo and its Server connection (not the real proxy): a stand-in server linked over loopback.
package stubproxy;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.List;

import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

/**
 * A server known by the name it sent when it connected. Data sent to it is written to its connection; the server
 * hands it to its plug-ins through a player's connection once a player is online (the proxy's queueing).
 */
final class StubServerInfo implements ServerInfo {

    private final String name;
    private final Socket socket;
    private final DataOutputStream out;
    private final Server connection = new Connection();

    StubServerInfo(String name, Socket socket) throws IOException {
        this.name = name;
        this.socket = socket;
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    /** The connection to this server, as the sender of the messages it sends. */
    Server connection() {
        return connection;
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public InetSocketAddress getAddress() {
        return (InetSocketAddress) socket.getRemoteSocketAddress();
    }

    @Override
    public SocketAddress getSocketAddress() {
        return socket.getRemoteSocketAddress();
    }

    /** Players are not stood in for. */
    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return List.of();
    }

    @Override
    public String getMotd() {
        // Returns the server's name, where BungeeCord returns the message of the day configured
        // for the server.
        return name;
    }

    @Override
    public boolean isRestricted() {
        return false;
    }

    @Override
    public String getPermission() {
        return "bungeecord.server." + name;
    }

    @Override
    public boolean canAccess(CommandSender sender) {
        // Allows every sender; BungeeCord checks the server's permission when the server is
        // restricted.
        return true;
    }

    @Override
    public void sendData(String channel, byte[] data) {
        sendData(channel, data, true);
    }

    @Override
    public boolean sendData(String channel, byte[] data, boolean queue) {
        // The queue flag is ignored and no player is needed, since the frame is written at once;
        // BungeeCord sends through a player on the server, and otherwise queues or drops the data
        // and returns false.
        synchronized (out) {
            try {
                out.writeUTF(channel);
                out.writeInt(data.length);
                out.write(data);
                out.flush();
                return true;
            } catch (IOException e) {
                ProxyServer.getInstance().getLogger().warning("Could not send to server " + name + ": " + e);
                return false;
            }
        }
    }

    @Override
    public void ping(Callback<ServerPing> callback) {
        // Always throws, where BungeeCord pings the server and answers through the callback.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "StubServerInfo{name=" + name + "}";
    }

    private final class Connection implements Server {

        @Override
        public ServerInfo getInfo() {
            return StubServerInfo.this;
        }

        @Override
        public void sendData(String channel, byte[] data) {
            StubServerInfo.this.sendData(channel, data);
        }

        @Override
        public InetSocketAddress getAddress() {
            return StubServerInfo.this.getAddress();
        }

        @Override
        public SocketAddress getSocketAddress() {
            return StubServerInfo.this.getSocketAddress();
        }

        @Override
        public void disconnect(String reason) {
            close();
        }

        @Override
        public void disconnect(BaseComponent... reason) {
            close();
        }

        @Override
        public void disconnect(BaseComponent reason) {
            close();
        }

        @Override
        public boolean isConnected() {
            return !socket.isClosed();
        }

        @Override
        public Unsafe unsafe() {
            throw new UnsupportedOperationException();
        }
    }
}
