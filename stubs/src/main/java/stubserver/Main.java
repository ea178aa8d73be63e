// Part of the stand-in server (not the real Minecraft server): the command that starts it.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * {@code java stubserver.Main [--dir WORKING_FOLDER] [--proxy HOST:PORT --name NAME] PLUGIN.jar...}: starts the
 * server (joined to the stand-in proxy at HOST:PORT as server NAME, if given), prints "Done", then runs the console
 * lines read from stdin one at a time; "stop" or the end of the input stops it.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(".");
        List<File> plugins = new ArrayList<>();
        String proxy = null;
        String name = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir")) {
                folder = new File(args[++i]);
            } else if (args[i].equals("--proxy")) {
                proxy = args[++i];
            } else if (args[i].equals("--name")) {
                name = args[++i];
            } else {
                plugins.add(new File(args[i]));
            }
        }
        StubServer server = StubServer.start(folder, plugins.toArray(new File[0]));
        if (proxy != null) {
            ProxyLink.connect(server, proxy, name);
        }
        server.print("Done");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                server.console(line);
            }
        }
        server.console("stop");
        System.exit(0);
    }
}
