// Part of the stand-in server (not the real Minecraft server): its connection to the stand-in proxy (stubproxy.Main).
package stubserver;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Joins this server to a stand-in proxy: it sends this server's name first, then every message sent on the
 * BungeeCord channel; what the proxy sends back is handed to the plug-ins on the main thread through an online
 * player's connection, and waits for a player while none is online. Frames, both ways: writeUTF(channel),
 * writeInt(length), the bytes.
 */
public final class ProxyLink {

    private static ProxyLink link;

    private final StubServer server;
    private final Socket socket;
    private final DataOutputStream out;

    private ProxyLink(StubServer server, String host, int port, String name) throws IOException {
        this.server = server;
        this.socket = new Socket(host, port);
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        out.writeUTF(name);
        out.flush();
        Thread reader = new Thread(this::read, "Proxy link");
        reader.setDaemon(true);
        reader.start();
    }

    /** Connects to the proxy at HOST:PORT under the given server name. */
    public static void connect(StubServer server, String address, String name) throws IOException {
        if (name == null) {
            throw new IllegalArgumentException("--proxy needs --name");
        }
        int colon = address.lastIndexOf(':');
        link = new ProxyLink(server, address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)), name);
    }

    /** Passes a message that left this server through a player's connection on to the proxy, if linked. */
    static void forward(String channel, byte[] message) {
        if (link != null && channel.equals("BungeeCord")) {
            link.send(channel, message);
        }
    }

    private void send(String channel, byte[] message) {
        synchronized (out) {
            try {
                out.writeUTF(channel);
                out.writeInt(message.length);
                out.write(message);
                out.flush();
            } catch (IOException e) {
                server.getLogger().log(Level.WARNING, "Could not send to the proxy", e);
            }
        }
    }

    private void read() {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                String channel = in.readUTF();
                byte[] message = new byte[in.readInt()];
                in.readFully(message);
                Player player;
                while ((player = Bukkit.getOnlinePlayers().stream().findFirst().orElse(null)) == null) {
                    Thread.sleep(50);
                }
                Player through = player;
                ((StubScheduler) server.getScheduler()).runOnMain(() -> server.getMessenger().dispatchIncomingMessage(through, channel, message));
            }
        } catch (EOFException e) {
            server.print("The proxy closed the connection");
        } catch (IOException e) {
            server.getLogger().log(Level.WARNING, "Proxy connection failed", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
