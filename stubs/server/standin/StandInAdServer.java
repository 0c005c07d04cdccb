// A plain stand-in for the SDK's ad server (not available here): answers init and ad requests from a JSON file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The JSON file is read again on every request, so what it serves can be changed between presses:
 * <pre>
 * {"init": {init answer},
 *  "seats": {"seat id": {ad answer}, ...},
 *  "types": {"ad type": {ad answer}, ...}}
 * </pre>
 * An ad request gets the answer of its adTypeInfo.seatId, else of its adTypeInfo.type, else
 * {"code":0,"msg":""} (no ad). "{server}" anywhere in the file stands for http://127.0.0.1:PORT.
 * Paths: /adx/init, /adx/ad, /adx/bilog (reports), /track/... (tracking hits, any answer 200) and
 * /media/NAME (files of the media folder next to the JSON file).
 */
public class StandInAdServer {

    private final File json;
    private final File media;
    private final HttpServer server;
    /** Path (and query) of every request received, in order. */
    public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    /** Body of every ad request (/adx/ad), in order. */
    public final List<JSONObject> adRequests = Collections.synchronizedList(new ArrayList<JSONObject>());

    public StandInAdServer(File json, int port) throws IOException {
        this.json = json;
        File m = new File(json.getAbsoluteFile().getParentFile(), "media");
        media = m.isDirectory() ? m : new File("stubs/server/media");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    answer(ex);
                } catch (Exception e) {
                    System.out.println("[server] " + ex.getRequestURI() + " failed: " + e);
                    send(ex, 500, "text/plain", new byte[0]);
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return root() + "/adx";
    }

    public String logUrl() {
        return baseUrl() + "/bilog";
    }

    /** http://127.0.0.1:PORT: the media files are under root() + "/media/NAME". */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answer(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        hits.add(ex.getRequestURI().toString());
        String body = new String(read(ex.getRequestBody()), "UTF-8");
        if (path.equals("/adx/init")) {
            JSONObject init = config().optJSONObject("init");
            System.out.println("[server] init from app " + new JSONObject(body).opt("app") + " -> " + init);
            sendJson(ex, init == null ? "{\"code\":0,\"msg\":\"\"}" : init.toString());
        } else if (path.equals("/adx/ad")) {
            JSONObject request = new JSONObject(body);
            adRequests.add(request);
            JSONObject info = request.optJSONObject("adTypeInfo");
            String seat = info == null ? "" : info.optString("seatId");
            String type = info == null ? "" : info.optString("type");
            JSONObject file = config();
            JSONObject ad = file.optJSONObject("seats") == null ? null : file.optJSONObject("seats").optJSONObject(seat);
            if (ad == null && file.optJSONObject("types") != null) {
                ad = file.optJSONObject("types").optJSONObject(type);
            }
            String out = ad == null ? "{\"code\":0,\"msg\":\"\"}" : ad.toString();
            System.out.println("[server] ad seat " + seat + " type " + type + " -> " + out);
            sendJson(ex, out);
        } else if (path.equals("/adx/bilog")) {
            JSONObject r = new JSONObject(body);
            System.out.println("[server] report " + r.opt("tag_id") + " ad_id=" + r.opt("ad_id") + " dsp=" + r.opt("ad_dsp")
                    + (r.has("fail_reason") ? " fail_reason=" + r.opt("fail_reason") : ""));
            sendJson(ex, "{\"code\":0,\"msg\":\"\"}");
        } else if (path.startsWith("/media/")) {
            File f = new File(media, path.substring("/media/".length()));
            System.out.println("[server] media " + path + (f.isFile() ? "" : " (missing)"));
            if (f.isFile()) {
                send(ex, 200, Files.probeContentType(f.toPath()), Files.readAllBytes(f.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else {
            System.out.println("[server] hit " + ex.getRequestMethod() + " " + ex.getRequestURI());
            send(ex, 200, "text/plain", new byte[0]);
        }
    }

    private JSONObject config() throws Exception {
        String text = new String(Files.readAllBytes(json.toPath()), "UTF-8");
        return new JSONObject(text.replace("{server}", root()));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
