package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The older screens' calls ({@code http://<host>//opt.do?ctrl_business=<name>}, form POSTs). Not
 * served yet: every call is answered 404.
 */
final class OlderApi {
    private OlderApi() {
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] body = "{\"code\":404,\"msg\":\"not served\"}".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(404, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
