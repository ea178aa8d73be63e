// Stand-in for the plug-in maker's addon cloud and update server (both not rebuilt): serves, on this
// machine, exactly what the plug-in reads from them.
package makerserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves a folder:
 * <pre>
 * FOLDER/addons/*.jar    addons, each with an addon.yml (name:, version:)
 * FOLDER/plugins/*.jar   the newest jar of each plug-in, each with a plugin.yml (name:, version:)
 * </pre>
 * Addon cloud: GET /addons/CLOUD lists the addons as [{"name","version","url"}], the url being
 * GET /addons/CLOUD/FILE. Update server: GET /isUpToDate {"plugin","version"}, POST /updateRequest
 * {"plugin","version"} (gives an "updateToken" for the newest version), GET /download
 * {"updateToken"} (the jar). JSON answers hold "statusCode", failures a "message". The folder is
 * read on every request.
 */
public class MakerServer {

    private final HttpServer server;
    private final File folder;
    private final Map<String, File> updateTokens = new ConcurrentHashMap<>();

    private MakerServer(File folder, int port) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/addons/", this::addons);
        server.createContext("/isUpToDate", this::isUpToDate);
        server.createContext("/updateRequest", this::updateRequest);
        server.createContext("/download", this::download);
        server.start();
    }

    /**
     * Starts the stand-in on the loopback address; port 0 picks a free port.
     */
    public static MakerServer start(File folder, int port) throws IOException {
        return new MakerServer(folder, port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Usage: MakerServer FOLDER [PORT]
     */
    public static void main(String[] args) throws IOException {
        MakerServer makerServer = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        String address = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + makerServer.getPort();
        System.out.println("Maker stand-in serving " + args[0] + ": -Dcustomizer.addonCloud=" + address
                + "/addons/customizer -Dcustomizer.updateServer=" + address);
    }

    private void addons(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/"); // "", "addons", CLOUD[, FILE]

        if (path.length == 3) {
            JsonArray list = new JsonArray();

            for (File jar : jars("addons")) {
                JsonObject addon = new JsonObject();
                addon.addProperty("name", yml(jar, "addon.yml", "name"));
                addon.addProperty("version", yml(jar, "addon.yml", "version"));
                addon.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/addons/" + path[2] + "/" + jar.getName());
                list.add(addon);
            }
            send(exchange, 200, "application/json", list.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }

        File jar = new File(folder, "addons/" + path[path.length - 1]);
        if (path.length == 4 && jar.isFile())
            send(exchange, 200, "application/java-archive", Files.readAllBytes(jar.toPath()));
        else
            answer(exchange, 404, message("No such addon"));
    }

    private void isUpToDate(HttpExchange exchange) throws IOException {
        JsonObject request = body(exchange);
        File jar = newest(request.get("plugin").getAsString());

        if (jar == null) {
            answer(exchange, 404, message("Unknown plugin"));
            return;
        }

        String latestVersion = yml(jar, "plugin.yml", "version");
        JsonObject response = new JsonObject();
        response.addProperty("isUpToDate", latestVersion.equals(request.get("version").getAsString()));
        response.addProperty("latestVersion", latestVersion);
        answer(exchange, 200, response);
    }

    private void updateRequest(HttpExchange exchange) throws IOException {
        JsonObject request = body(exchange);
        File jar = newest(request.get("plugin").getAsString());

        if (jar == null || !yml(jar, "plugin.yml", "version").equals(request.get("version").getAsString())) {
            answer(exchange, 404, message("No such plugin version"));
            return;
        }

        String token = UUID.randomUUID().toString();
        updateTokens.put(token, jar);

        JsonObject response = new JsonObject();
        response.addProperty("updateToken", token);
        answer(exchange, 200, response);
    }

    private void download(HttpExchange exchange) throws IOException {
        File jar = updateTokens.get(body(exchange).get("updateToken").getAsString());

        if (jar == null || !jar.isFile())
            answer(exchange, 404, message("Unknown update token"));
        else
            send(exchange, 200, "application/java-archive", Files.readAllBytes(jar.toPath()));
    }

    private File newest(String pluginName) throws IOException {
        for (File jar : jars("plugins"))
            if (pluginName.equals(yml(jar, "plugin.yml", "name")))
                return jar;
        return null;
    }

    private List<File> jars(String subFolder) {
        File[] files = new File(folder, subFolder).listFiles((dir, name) -> name.endsWith(".jar"));
        return files == null ? List.of() : List.of(files);
    }

    /**
     * The value of a top-level "key: value" line of a yml file in the jar, or null.
     */
    private static String yml(File jar, String ymlName, String key) throws IOException {
        try (ZipFile zip = new ZipFile(jar)) {
            ZipEntry entry = zip.getEntry(ymlName);
            if (entry == null)
                return null;

            try (InputStream in = zip.getInputStream(entry)) {
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R"))
                    if (line.startsWith(key + ": "))
                        return line.substring(key.length() + 2).trim().replaceAll("^['\"]|['\"]$", "");
            }
        }
        return null;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static JsonObject message(String message) {
        JsonObject response = new JsonObject();
        response.addProperty("message", message);
        return response;
    }

    private static void answer(HttpExchange exchange, int statusCode, JsonObject response) throws IOException {
        response.addProperty("statusCode", statusCode);
        send(exchange, statusCode, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int statusCode, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(statusCode, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
