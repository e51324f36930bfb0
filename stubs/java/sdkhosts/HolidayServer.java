package sdkhosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the holiday server, on the loopback address and a free port. It answers the
 * calendar SDK's two GETs: the index (/clientReq/holiday/holiday), which names the data file's
 * "version" and its URL, and the data (/holiday/data), the data file itself.
 */
public class HolidayServer {
    private final HttpServer mServer;
    private final File mDataFile;

    public HolidayServer(File dataFile) throws IOException {
        mDataFile = dataFile;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/clientReq/holiday/holiday", exchange -> {
            try {
                String version = new JSONObject(read()).getString("version");
                respond(exchange, "{\"stat\":\"200\",\"resList\":{\"dataVer\":\"" + version
                        + "\",\"url\":\"" + getHost() + "/holiday/data?\"}}");
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        mServer.createContext("/holiday/data", exchange -> respond(exchange, read()));
        mServer.start();
    }

    /**
     * The value for the host property, scheme and port included.
     */
    public String getHost() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private String read() throws IOException {
        return new String(Files.readAllBytes(mDataFile.toPath()), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
