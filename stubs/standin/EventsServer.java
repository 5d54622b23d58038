package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the com.obletia events server, over HTTP on loopback. It decodes each request
 * (a form field "data": 5 random characters, then Base64 of the JSON), records it and answers by
 * method: analytics "success logAN"; customer info from the table of keys given at start; DMP
 * data counted from the recorded requests of the key; the others "success".
 * Started on its own (args: KEY=PUB_ID ...), it prints one line per request.
 */
public class EventsServer implements HttpHandler {

    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final Map<String, Map<String, String>> customers;
    private final boolean print;
    private HttpServer server;

    public EventsServer(Map<String, Map<String, String>> customers, boolean print) {
        this.customers = customers;
        this.print = print;
    }

    /**
     * @return the port it listens on
     */
    public int start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/events", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The string value of a field of a flat JSON object, null when absent
     */
    public static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /**
     * The recorded requests of a method
     */
    public List<String> requests(String method) {
        List<String> ret = new ArrayList<String>();
        for (String request : requests) {
            if (method.equals(field(request, "method"))) {
                ret.add(request);
            }
        }
        return ret;
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            String data = URLDecoder.decode(body.toString("UTF-8").substring("data=".length()), "UTF-8");
            String json = new String(Base64.getDecoder().decode(data.substring(5)), "UTF-8");
            requests.add(json);
            String method = field(json, "method");
            String key = field(json, "key");
            if (print) {
                System.out.println("events server: " + method + " " + json);
            }
            String reply = "success";
            if ("analytic".equals(method)) {
                reply = "success logAN";
            } else if ("customer_info".equals(method)) {
                Map<String, String> customer = customers.get(key);
                reply = toJson(customer != null ? customer : new HashMap<String, String>());
            } else if ("dmp".equals(method)) {
                int events = 0;
                for (String request : requests) {
                    if (key != null && key.equals(field(request, "key"))) {
                        events++;
                    }
                }
                reply = "{\"key\":\"" + key + "\",\"requests\":" + events + "}";
            }
            byte[] out = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static String toJson(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"").append(e.getValue()).append('"');
        }
        return sb.append('}').toString();
    }

    public static void main(String[] args) throws Exception {
        Map<String, Map<String, String>> customers = new HashMap<String, Map<String, String>>();
        for (String arg : args) {
            Map<String, String> customer = new HashMap<String, String>();
            customer.put("pub_id", arg.substring(arg.indexOf('=') + 1));
            customers.put(arg.substring(0, arg.indexOf('=')), customer);
        }
        System.out.println("events server on localhost:" + new EventsServer(customers, true).start());
    }
}
