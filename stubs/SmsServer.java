// Stand-in for Aliyun's SMS API (SendSms), for the tests and the example: an HTTP server on 127.0.0.1,
// reached as the SDK's proxy, that checks the AccessKeyId and the numbers and keeps the messages.
// It writes HTTP itself, as the SDK reads the header name Content-Type case-sensitively.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SmsServer {

    /**
     * The messages taken, each as its request parameters.
     */
    public final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();
    private final String accessKeyId;
    private final ServerSocket server;

    /**
     * Starts on a free loopback port for one AccessKeyId.
     */
    public SmsServer(String accessKeyId) throws IOException {
        this.accessKeyId = accessKeyId;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    handle(socket);
                } catch (IOException e) {
                    // closed, or the client went away
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
        // GET http://host/?Action=SendSms&... HTTP/1.1
        URI uri = URI.create(in.readLine().split(" ")[1]);
        while (!in.readLine().isEmpty()) {
            // the headers are not needed
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : uri.getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        String code = "OK", extra = "";
        int status = 200;
        // Only the AccessKeyId is checked. The request signature is never verified, unlike Aliyun,
        // which rejects a wrong AccessKeySecret.
        if (!accessKeyId.equals(query.get("AccessKeyId"))) {
            code = "InvalidAccessKeyId.NotFound";
            status = 404;
        } else if (!String.valueOf(query.get("PhoneNumbers")).matches("1\\d{10}(,1\\d{10})*")) {
            code = "isv.MOBILE_NUMBER_ILLEGAL";
        } else {
            messages.add(query);
            extra = ",\"BizId\":\"" + System.nanoTime() + "\"";
        }
        byte[] body = ("{\"RequestId\":\"" + UUID.randomUUID() + "\",\"Code\":\"" + code + "\",\"Message\":\""
                + code + "\"" + extra + "}").getBytes(UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + " " + code + "\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
        out.write(body);
        out.flush();
    }
}
