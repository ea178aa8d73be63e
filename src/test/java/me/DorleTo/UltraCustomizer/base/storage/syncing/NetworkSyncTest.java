package me.DorleTo.UltraCustomizer.base.storage.syncing;

import static me.DorleTo.UltraCustomizer.TestServer.slot;
import static me.DorleTo.UltraCustomizer.TestServer.plugin;
import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.TestServer;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLCredentials;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLManager;
import me.DorleTo.UltraCustomizer.base.storage.SimpleStorage;
import me.DorleTo.UltraCustomizer.base.storage.implementations.MySQL;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubserver.ProxyLink;

/**
 * A network (issue 9): the stand-in proxy with the plug-in's proxy side, the shared in-JVM server as server "a" and
 * a second stand-in server "b", each a process of its own, joined over loopback. Server b keeps its folders in the
 * MariaDB named by UC_MYSQL_* from its start (the folder test is skipped without it).
 */
class NetworkSyncTest {

    private static final String P = "NetworkSyncTest";
    private static final String A = P + "A", B = P + "B";
    private static final File FOLDER = new File("target/network-sync").getAbsoluteFile();
    private static final StringBuffer PROXY_OUT = new StringBuffer(), B_OUT = new StringBuffer();
    private static final List<Process> PROCESSES = new ArrayList<>();
    private static String[] mysql;
    private static Writer bConsole;

    @BeforeAll
    static void startNetwork() throws Exception {
        File classes = new File("target/classes").getAbsoluteFile();
        TestServer.SERVER.getName();
        delete(FOLDER.toPath());
        File jar = jar(classes, new File(FOLDER, "UltraCustomizer.jar"));
        mysql = Stream.of("HOST", "PORT", "DATABASE", "USER", "PASSWORD").map(name -> System.getenv("UC_MYSQL_" + name)).toArray(String[]::new);
        if (Stream.of(mysql).anyMatch(value -> value == null || value.isEmpty())) mysql = null;
        if (mysql != null) {
            // server b enables MySQL at its start, from its stored settings (MySQLRegistry)
            Path settings = new File(FOLDER, "b/plugins/UltraCustomizer/Registry/mysql.json").toPath();
            Files.createDirectories(settings.getParent());
            JsonObject state = new JsonObject();
            String[] keys = {"hostname", "port", "database", "username", "password"};
            for (int i = 0; i < keys.length; i++) state.addProperty(keys[i], mysql[i]);
            state.addProperty("minimumIdle", 1);
            state.addProperty("maximumPoolSize", 4);
            Files.writeString(settings, state.toString());
        }

        // the proxy loads the plug-in from its jar only: its class path leaves the plug-in's classes out
        String classPath = System.getProperty("java.class.path");
        String proxyClassPath = Arrays.stream(classPath.split(File.pathSeparator))
                .filter(entry -> !new File(entry).getAbsoluteFile().equals(classes)).collect(Collectors.joining(File.pathSeparator));
        start(PROXY_OUT, proxyClassPath, "stubproxy.Main", "--dir", new File(FOLDER, "proxy").getPath(), "--port", "0", jar.getPath());
        String listening = await(PROXY_OUT, 0, "Done", 30);
        String address = listening.substring(listening.indexOf("Listening on ") + 13).split("\\s")[0];

        bConsole = new OutputStreamWriter(start(B_OUT, classPath, "stubserver.Main", "--dir", new File(FOLDER, "b").getPath(),
                "--proxy", address, "--name", "b", classes.getPath()), StandardCharsets.UTF_8);
        await(B_OUT, 0, "Done", 30);
        ProxyLink.connect(TestServer.SERVER, address, "a");
        await(PROXY_OUT, 0, "Server a connected", 10);
        await(PROXY_OUT, 0, "Server b connected", 10);

        // plugin messages travel through a player's connection
        run("join " + A, "op " + A);
        b("join " + B, "op " + B);
    }

    @AfterAll
    static void stopNetwork() throws Exception {
        run("quit " + A);
        // server a leaves the network: ProxyLink has no way to disconnect, so its link is dropped
        java.lang.reflect.Field link = ProxyLink.class.getDeclaredField("link");
        link.setAccessible(true);
        link.set(null, null);
        for (Process process : PROCESSES) {
            process.destroy();
            if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroyForcibly();
        }
    }

    @Test
    void aRestartRequestSentOnServerAReachesTheUpdateAgentOfServerBThroughTheProxy() {
        int mark = B_OUT.length(), proxyMark = PROXY_OUT.length();
        TestServer.SERVER.player(A).clearPrinted();

        plugin().getUpdateAgent().sendRestartRequestToBungee();

        // b's op is warned, then b's console runs "restart" (the stand-in server knows no such command)
        await(B_OUT, mark, "[" + B + "] Server is now restarting to update UltraCustomizer", 15);
        await(B_OUT, mark, "Unknown command", 5);
        await(PROXY_OUT, proxyMark, "A manually restart of your proxy is required to update UltraCustomizer", 5);
        // the proxy passes it to the other servers only
        run("wait 10");
        List<String> printedOnA = TestServer.SERVER.player(A).printed();
        assertFalse(printedOnA.stream().anyMatch(line -> line.contains("restarting")), printedOnA.toString());
    }

    @Test
    void aFolderKeptInMySQLIsCreatedRenamedAndRemovedOnTheOtherServerToo() {
        assumeTrue(mysql != null, "UC_MYSQL_* not set: no MariaDB to test against");
        MySQLManager manager = plugin().getMySQLManager();
        SimpleStorage<Folder> storage = null;
        try {
            manager.getRegistry().setCredentials(new MySQLCredentials(mysql[0], mysql[1], mysql[2], mysql[3], mysql[4]));
            plugin().getScheduler().run(manager::setup);
            run("wait 2");
            assertTrue(manager.isEnabled());
            // the storage UltraCustomizer.onEnable builds when MySQL is on at the start, as on server b
            storage = new SimpleStorage<>(plugin(), "Data", Folder.class, MySQL.class, true);
            Folder folder = storage.create(new Folder(P + " Folder", plugin()));

            // b opens its Folder Viewer and searches for the folders of this test
            b("as " + B + " /customizer");
            String overview = viewOfB(view -> view.contains("Ultra Customizer v"));
            b("click " + B + " " + (overview.contains("\n50: ARROW") ? 50 : 48) + " RIGHT", "wait 2", "click " + B + " 47", "wait 2", "chat " + B + " " + P);
            String viewer = viewOfB(view -> view.contains("Searching for: " + P) && view.contains("\"" + P + " Folder\""));

            // renamed on b, the very folder on a has the new name
            b("click " + B + " " + slot(viewer, "\"" + P + " Folder\""), "wait 2", "chat " + B + " " + P + " Renamed");
            for (int tick = 0; tick < 200 && !folder.getName().equals(P + " Renamed"); tick += 2) run("wait 2");
            assertEquals(P + " Renamed", folder.getName());

            // removed on a, it leaves b's list
            viewOfB(view -> view.contains("\"" + P + " Renamed\""));
            folder.remove();
            viewOfB(view -> view.contains("Overview > Folder Viewer") && !view.contains(P + " Renamed"));
        } finally {
            if (storage != null) storage.get().stream().filter(folder -> folder.getName().startsWith(P)).forEach(Folder::remove);
            manager.getRegistry().setCredentials(null);
            manager.setup();
        }
    }

    // ---- server b and the proxy

    /** Runs console lines on server b; returns (without colours) what it printed until it had run them all. */
    private static String b(String... lines) {
        int mark = B_OUT.length();
        try {
            for (String line : lines) bConsole.write(line + "\n");
            // the console's answer to an unknown line marks the end
            bConsole.write(P + "-end\n");
            bConsole.flush();
        } catch (IOException e) {
            fail("server b's console is closed: " + B_OUT, e);
        }
        return await(B_OUT, mark, "Unknown console line", 15);
    }

    /** Views b's player's screen every few ticks until it shows what is looked for (at most about 15 s). */
    private static String viewOfB(Predicate<String> shows) {
        String view = "";
        for (int i = 0; i < 60 && !shows.test(view); i++) view = b("wait 4", "view " + B);
        assertTrue(shows.test(view), view);
        return view;
    }

    /** Waits until what the process printed since mark holds the text; returns that (without colours). */
    private static String await(StringBuffer out, int mark, String text, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        String printed = "";
        while (System.currentTimeMillis() < end) {
            printed = ChatColor.stripColor(out.substring(mark));
            if (printed.contains(text)) return printed;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return fail("\"" + text + "\" not printed in " + seconds + " s; printed:\n" + printed);
    }

    /** Starts a JVM on the class path and the main class; its output is collected, its console returned. */
    private static OutputStream start(StringBuffer out, String classPath, String... mainAndArgs) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath,
                "-Dcustomizer.addonCloud=" + System.getProperty("customizer.addonCloud"),
                "-Dcustomizer.updateServer=" + System.getProperty("customizer.updateServer")));
        command.addAll(List.of(mainAndArgs));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        PROCESSES.add(process);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) out.append(line).append('\n');
            } catch (IOException ignored) {
            }
        }, mainAndArgs[0] + " output");
        reader.setDaemon(true);
        reader.start();
        return process.getOutputStream();
    }

    /** A plug-in jar of the compiled classes and resources (plugin.yml, bungee.yml). */
    private static File jar(File classes, File jar) throws IOException {
        Files.createDirectories(jar.getParentFile().toPath());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath())); Stream<Path> files = Files.walk(classes.toPath())) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                out.putNextEntry(new JarEntry(classes.toPath().relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, out);
                out.closeEntry();
            }
        }
        return jar;
    }

    private static void delete(Path path) throws IOException {
        if (!Files.exists(path)) return;
        try (Stream<Path> paths = Files.walk(path)) {
            for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
