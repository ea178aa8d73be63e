package me.DorleTo.UltraCustomizer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import makerserver.MakerServer;
import stubserver.StubServer;

import org.bukkit.ChatColor;

/**
 * The stand-in server, started once per JVM (Bukkit's server is static) in target/test-server, with the plug-in
 * loaded from target/classes through plugin.yml and SpigotLoader, as the host does. The stand-in for the maker's
 * addon cloud and update server runs on loopback from target/test-maker, and the plug-in's settings point at it.
 */
public final class TestServer {

    public static final File MAKER_FOLDER = new File("target/test-maker").getAbsoluteFile();
    public static final MakerServer MAKER;
    public static final StubServer SERVER;

    static {
        try {
            delete(new File("target/test-server").toPath());
            delete(MAKER_FOLDER.toPath());
            Files.createDirectories(new File(MAKER_FOLDER, "addons").toPath());
            Files.createDirectories(new File(MAKER_FOLDER, "plugins").toPath());
            MAKER = MakerServer.start(MAKER_FOLDER, 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("customizer.addonCloud", "http://127.0.0.1:" + MAKER.getPort() + "/addons/customizer");
        System.setProperty("customizer.updateServer", "http://127.0.0.1:" + MAKER.getPort());
        SERVER = StubServer.start(new File("target/test-server"), new File("target/classes"));
    }

    private TestServer() { }

    /** Runs console lines one after the other and returns what they printed. */
    public static String run(String... lines) {
        StringBuilder printed = new StringBuilder();
        for (String line : lines) printed.append(SERVER.console(line));
        return printed.toString();
    }

    /** Views the player's open inventory each tick until it shows the text (at most 100 ticks); returns the last view. */
    public static String viewUntil(String player, String text) {
        String view = "";
        for (int tick = 0; tick < 100 && !view.contains(text); tick++) view = run("wait 1", "view " + player);
        return view;
    }

    /**
     * As viewUntil, but the text is looked for without colours, and without the chat and log lines printed meanwhile;
     * returns that view.
     */
    public static String until(String player, String text) {
        String view = "";
        for (int tick = 0; tick < 100 && !view.contains(text); tick++) {
            view = Arrays.stream(ChatColor.stripColor(run("wait 1", "view " + player)).split("\n"))
                    .filter(line -> !line.startsWith("[")).map(line -> line + "\n").collect(Collectors.joining());
        }
        return view;
    }

    /** The raw slot of the first item whose line in the view holds the text. */
    public static int slot(String view, String text) {
        return Arrays.stream(view.split("\n")).filter(line -> line.matches("\\d+: .*") && line.contains(text)).findFirst()
                .map(line -> Integer.parseInt(line.substring(0, line.indexOf(':')))).orElseThrow(() -> new AssertionError(text + " not in\n" + view));
    }

    public static UltraCustomizer plugin() {
        return UltraCustomizer.getInstance();
    }

    /** Where the plug-in keeps its files (plugins/UltraCustomizer). */
    public static File dataFolder() {
        return plugin().getPluginFolder();
    }

    static void delete(Path path) throws IOException {
        if (!Files.exists(path)) return;
        try (Stream<Path> paths = Files.walk(path)) {
            for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
