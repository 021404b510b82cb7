// Stand-in for the app's REST server (AbWebServer): answers /AbWebServer/api/v1/user/* on a loopback port from in-memory state.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Run: java -cp ... server.StubServer PORT [PHONE PASSWORD]; tests: StubServer.start(0) on a free port, then stop().
 * The console takes "alarm MACHINE [SECTOR [MSGTYPE]]" to make a machine report an alarm.
 */
public class StubServer implements HttpHandler {
    static final String BASE = "/AbWebServer/api/v1/user/";

    private final State state;
    private final HttpServer http;

    private StubServer(int port, String phone, String password) throws IOException {
        state = new State(phone, password);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts with the user 13800000000 / 123456; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, "13800000000", "123456");
    }

    public static StubServer start(int port, String phone, String password) throws IOException {
        return new StubServer(port, phone, password);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The host the app stores (HostActivity / PreferenceHelper.setHost). */
    public String host() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code "sent" by SMS or mail to this phone or mail address. */
    public String lastCode(String to) {
        synchronized (state) {
            return state.lastCode.get(to);
        }
    }

    /** The last PTZ order a camera took, "action command" (action 0 start, 1 stop) or "preset INDEX", or null. */
    public String cameraPtz(String cameraId) {
        synchronized (state) {
            return state.cameras.get(cameraId).ptz;
        }
    }

    /** Machine (id or index code) reports an alarm on a sector (id or number, may be null); msgType 1 alarm, 2 fault, 4 emergency, 6 fire. */
    public void alarm(String machine, String sector, int msgType) {
        synchronized (state) {
            state.alarm(machine, sector, msgType, State.now(), true);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = args.length > 2 ? start(Integer.parseInt(args[0]), args[1], args[2]) : start(Integer.parseInt(args[0]));
        System.out.println("listening on " + s.host());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("alarm") && w.length > 1) s.alarm(w[1], w.length > 2 ? w[2] : null, w.length > 3 ? Integer.parseInt(w[3]) : 1);
            } catch (RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        Map<String, String> p = new HashMap<>();
        form(uri.getRawQuery(), p);
        form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        int code = 200;
        Object body;
        try {
            if (!uri.getPath().startsWith(BASE)) throw new State.Fail(404, null, "no such path");
            synchronized (state) {
                body = state.answer(uri.getPath().substring(BASE.length()), p, ex.getRequestHeaders().getFirst("token"),
                        ex.getRequestHeaders().getFirst("Host"));
            }
        } catch (State.Fail f) {
            code = f.code;
            body = f.body;
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = State.map("errorMessage", String.valueOf(e));
        }
        System.out.println(ex.getRequestMethod() + " " + uri.getPath() + " -> " + code);
        boolean html = body instanceof String, png = body instanceof byte[];
        byte[] out = png ? (byte[]) body : html ? ((String) body).getBytes(UTF_8) : State.M.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", png ? "image/png" : (html ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }
}
