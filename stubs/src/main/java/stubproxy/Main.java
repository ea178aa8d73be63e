// Stand-in for the BungeeCord proxy (not the real one): the command that starts it.
package stubproxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * {@code java stubproxy.Main [--dir WORKING_FOLDER] [--port PORT] [PLUGIN.jar...]}: copies the given jars into
 * {@code WORKING_FOLDER/plugins}, loads and enables the plug-ins there, listens for stand-in servers on the loopback
 * address (port 25577 unless given; 0 picks a free one), prints "Listening on HOST:PORT" and "Done". The console
 * line "end" (or "stop") stops it; without a console it runs until it is killed.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        File folder = new File(".");
        int port = 25577;
        List<File> jars = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir")) {
                folder = new File(args[++i]);
            } else if (args[i].equals("--port")) {
                port = Integer.parseInt(args[++i]);
            } else {
                jars.add(new File(args[i]));
            }
        }
        File plugins = new File(folder, "plugins");
        plugins.mkdirs();
        for (File jar : jars) {
            Files.copy(jar.toPath(), new File(plugins, jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        StubProxy proxy = new StubProxy(folder);
        proxy.start(port);
        proxy.print("Done");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); ; line = in.readLine()) {
            if (line == null) {
                Thread.currentThread().join();
            } else if (line.trim().equals("end") || line.trim().equals("stop")) {
                break;
            } else if (!line.isBlank()) {
                proxy.print("Unknown console line. Lines: end");
            }
        }
        proxy.stop();
        System.exit(0);
    }
}
