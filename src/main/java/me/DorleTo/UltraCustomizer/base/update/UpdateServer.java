package me.DorleTo.UltraCustomizer.base.update;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.base.update.customRequests.HttpGetWithBody;
import me.DorleTo.UltraCustomizer.base.update.responses.CreateUpdateRequestResponse;
import me.DorleTo.UltraCustomizer.base.update.responses.DownloadErrorResponse;
import me.DorleTo.UltraCustomizer.base.update.responses.IsUpToDateResponse;
import me.DorleTo.UltraCustomizer.dependencies.commons.io.FileUtils;
import me.DorleTo.UltraCustomizer.dependencies.gson.Gson;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Talks to the update server. Every request carries a JSON body and every answer but a jar is a
 * JSON object holding "statusCode" (the HTTP status) and, on failure, "message":
 * GET /isUpToDate {"plugin","version"} answers "isUpToDate" and "latestVersion";
 * POST /updateRequest {"plugin","version"} answers the "updateToken" of that version;
 * GET /download {"updateToken"} answers the jar.
 * The server's address is the system property customizer.updateServer, or the maker's server.
 */
public class UpdateServer {

    private final String url;
    private final CloseableHttpClient client;

    public UpdateServer() {
        this(System.getProperty("customizer.updateServer", "https://updates.example"));
    }

    public UpdateServer(String url) {
        this.url = url;
        this.client = HttpClients.createDefault();
    }

    /**
     * A server that cannot be reached gives status 500.
     */
    public IsUpToDateResponse isUpToDate(String pluginName, String version) {
        try (CloseableHttpResponse response = client.execute(withBody(new HttpGetWithBody(url + "/isUpToDate"), pluginName, version))) {
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode != 200)
                return new IsUpToDateResponse(statusCode);

            JsonObject json = JsonParser.parseString(EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8)).getAsJsonObject();
            return new IsUpToDateResponse(statusCode, json.get("isUpToDate").getAsBoolean(), json.get("latestVersion").getAsString(), null);
        } catch (IOException e) {
            return new IsUpToDateResponse(500);
        }
    }

    /**
     * A server that cannot be reached gives status 500.
     */
    public CreateUpdateRequestResponse createUpdateRequest(String pluginName, String version) {
        try (CloseableHttpResponse response = client.execute(withBody(new HttpPost(url + "/updateRequest"), pluginName, version))) {
            return new CreateUpdateRequestResponse(JsonParser.parseString(EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            return new CreateUpdateRequestResponse(500);
        }
    }

    /**
     * Downloads the jar of the update request beside the plugin's jar and then moves it over that
     * jar, so the running jar is never half written. A failure is logged and gives false.
     */
    public boolean downloadJar(TechPlugin<?> plugin, String updateToken) {
        JsonObject body = new JsonObject();
        body.addProperty("updateToken", updateToken);

        HttpGetWithBody request = new HttpGetWithBody(url + "/download");
        request.setEntity(new StringEntity(body.toString(), ContentType.APPLICATION_JSON));

        try (CloseableHttpResponse response = client.execute(request)) {
            if (response.getStatusLine().getStatusCode() != 200) {
                DownloadErrorResponse error = new Gson().fromJson(EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8), DownloadErrorResponse.class);
                plugin.log("Download of the update failed (" + error.getStatusCode() + "): " + error.getMessage());
                return false;
            }

            File jar = new File(plugin.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            File download = new File(jar.getParentFile(), jar.getName() + ".download");

            FileUtils.copyInputStreamToFile(response.getEntity().getContent(), download);
            Files.move(download.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | URISyntaxException e) {
            plugin.log("Download of the update failed: " + e);
            return false;
        }
    }

    public void destroy() {
        try {
            client.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static HttpEntityEnclosingRequestBase withBody(HttpEntityEnclosingRequestBase request, String pluginName, String version) {
        JsonObject body = new JsonObject();
        body.addProperty("plugin", pluginName);
        body.addProperty("version", version);

        request.setEntity(new StringEntity(body.toString(), ContentType.APPLICATION_JSON));
        return request;
    }
}
