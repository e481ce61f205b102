package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the SDK server that YSDK_URL names (a game's server, not rebuilt). It answers the
 * icon request and the cloud-settings request from a data file (stubs/sdk-server/answers.properties,
 * one JSON answer per request name) and refuses an icon request without open id or token.
 * Run (after mvn test-compile): java -cp target/test-classes stubs.server.SdkServer [port] [data file]
 */
public class SdkServer implements HttpHandler {
    public static final int PORT = 18080;
    private final String dataFile;

    SdkServer(String dataFile) {
        this.dataFile = dataFile;
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new SdkServer(dataFile));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, args.length > 1 ? args[1] : "stubs/sdk-server/answers.properties");
        System.out.println("SDK server stand-in on 127.0.0.1:" + port);
    }

    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Map<String, String> params = parseForm(body.toString("UTF-8"));
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Properties answers = new Properties();
        InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
        try {
            answers.load(reader);
        } finally {
            reader.close();
        }
        String answer;
        if ("icon".equals(name) && (isEmpty(params.get("open_id")) || isEmpty(params.get("token")))) {
            answer = "{\"ret\":1,\"errorCode\":100,\"msg\":\"open id and token are needed\"}";
        } else {
            answer = answers.getProperty(name, "{\"ret\":1,\"errorCode\":404,\"msg\":\"no such request: " + name + "\"}");
        }
        System.out.println("SDK server: " + path + " " + params + " -> " + answer);
        reply(exchange, answer);
    }

    static void reply(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
