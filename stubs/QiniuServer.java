// Stand-in for Qiniu cloud storage's zone and upload servers, for the tests and the example: an HTTP
// server on 127.0.0.1 that checks upload tokens, keeps uploads in memory and serves them back.

import com.qiniu.util.Auth;
import com.qiniu.util.Json;
import com.qiniu.util.StringMap;
import com.qiniu.util.UrlSafeBase64;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class QiniuServer {

    /**
     * Uploads live only in this map, keyed by object key, and are gone after stop, unlike Qiniu,
     * which keeps them in the bucket.
     */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Auth auth;
    private final String bucket;
    private final HttpServer server;

    /**
     * Starts on a free loopback port for one account and bucket.
     */
    public QiniuServer(String accessKey, String secretKey, String bucket) throws IOException {
        this.auth = Auth.create(accessKey, secretKey);
        this.bucket = bucket;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The address of both servers, http://127.0.0.1:port.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String u = "\"" + url() + "\"";
        // Every zone query gets this one address as both the upload and the download host, for
        // http and https, whereas Qiniu answers with its own regional hosts.
        if (path.equals("/v1/query")) {
            reply(ex, 200, "{\"http\":{\"up\":[" + u + "," + u + ",\"-H up.qiniu.com " + url() + "\"],\"io\":[" + u
                    + "]},\"https\":{\"up\":[" + u + "],\"io\":[" + u + "]}}");
        } else if (ex.getRequestMethod().equals("POST")) {
            Map<String, byte[]> form = multipart(ex);
            String key = new String(form.get("key"), UTF_8);
            if (!tokenValid(new String(form.get("token"), UTF_8))) {
                reply(ex, 401, "{\"error\":\"bad token\"}");
                return;
            }
            objects.put(key, form.get("file"));
            reply(ex, 200, "{\"key\":\"" + key + "\",\"hash\":\"" + UrlSafeBase64.encodeToString(DigestUtils.sha1(form.get("file"))) + "\"}");
        } else {
            byte[] data = objects.get(path.substring(1));
            ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
            ex.getResponseBody().write(data == null ? new byte[0] : data);
            ex.close();
        }
    }

    /**
     * accessKey:sign:encodedPolicy, signed with the secret key, for the bucket, before its deadline.
     */
    private boolean tokenValid(String token) {
        String encoded = token.substring(token.lastIndexOf(':') + 1);
        StringMap policy = Json.decode(new String(UrlSafeBase64.decode(encoded), UTF_8));
        return token.equals(auth.sign(encoded) + ":" + encoded)
                && String.valueOf(policy.get("scope")).split(":")[0].equals(bucket)
                && ((Number) policy.get("deadline")).longValue() >= System.currentTimeMillis() / 1000;
    }

    /**
     * The fields of a multipart/form-data body by name.
     */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(IOUtils.toByteArray(ex.getRequestBody()), ISO_8859_1);
        Map<String, byte[]> form = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find()) {
                form.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
            }
        }
        return form;
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
