package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * Stand-in for the game's pay server (a game's server, not rebuilt), which PAY_SERVER in
 * ysdkconf.ini names. GET /pay/ysdk/pay/ answers {"ret":0} when the query carries a non-empty
 * openid, sid, pid and shopid, else {"ret":1,...}.
 * Run (after mvn test-compile): java -cp target/test-classes stubs.server.PayServer [port]
 */
public class PayServer implements HttpHandler {
    public static final int PORT = 18081;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pay/ysdk/pay/", new PayServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Pay server stand-in on 127.0.0.1:" + port);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = SdkServer.parseForm(raw == null ? "" : raw);
        String answer = "{\"ret\":0}";
        for (String key : new String[] {"openid", "sid", "pid", "shopid"}) {
            String value = query.get(key);
            if (value == null || value.length() == 0) {
                answer = "{\"ret\":1,\"msg\":\"" + key + " is needed\"}";
                break;
            }
        }
        System.out.println("Pay server: " + exchange.getRequestURI() + " -> " + answer);
        SdkServer.reply(exchange, answer);
    }
}
