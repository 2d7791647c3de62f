package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the app's ad-configuration server (not rebuilt). It answers
 * /Ads/Services/app_services.php with the JSON document it is given (by default
 * stubs/data/ads/app_services.json) and serves the icon paths under /Ads/ from that folder.
 * Point the app at it with DialerAppConstants.setAdsServer(url()).
 */
public class AdsServer extends LocalHttpServer {
    public static final File DATA = new File("stubs/data/ads");
    private volatile String document;

    public AdsServer(String document) throws IOException {
        this.document = document;
    }

    public AdsServer() throws IOException {
        this(new String(Files.readAllBytes(new File(DATA, "app_services.json").toPath()), StandardCharsets.UTF_8));
    }

    public void setDocument(String document) {
        this.document = document;
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("/Ads/Services/app_services.php")) {
            send(exchange, 200, "application/json", document.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/Ads/")) {
            sendFile(exchange, DATA, path.substring("/Ads/".length()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
