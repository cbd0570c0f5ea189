package stubs.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the object stores the uploaders post to (Qiniu, Tencent COS, Aliyun OSS), which
 * can't be had here: a loopback server that takes each provider's multipart form POST at
 * {@code /qiniu}, {@code /cos} or {@code /oss}, checks the fields that provider requires and the
 * credential it was given (and a size limit), stores the file part under the form's {@code key}, and answers with the
 * provider's status (200 for Qiniu, 204 for COS and OSS) or a refusal with a message.
 */
public class ObjectStoreStandIn {
    /** Larger objects are refused, as a store's size limit would. */
    public static final int MAX_OBJECT_BYTES = 1 << 20;

    private final HttpServer server;
    private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newCachedThreadPool();
    private final String credential;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> forms = new ConcurrentHashMap<>();

    /** Accepts uploads that carry {@code credential} as the token or access key. */
    public ObjectStoreStandIn(String credential) throws IOException {
        this.credential = credential;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // Requests are answered side by side, so one slow client does not hold up the rest.
        server.setExecutor(executor);
        server.start();
    }

    public String url(String provider) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + provider;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The stored object, or null. */
    public byte[] object(String provider, String key) {
        return objects.get(provider + "/" + key);
    }

    /** The form fields of the last upload stored under this key; "file" holds the part's file name. */
    public Map<String, String> form(String provider, String key) {
        return forms.get(provider + "/" + key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String provider = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> fields = new HashMap<>();
        byte[] file = parseForm(exchange, fields);
        String refusal = check(provider, fields, file);
        if (refusal != null) {
            // The real stores reply with a JSON (Qiniu) or XML error body, and use codes other
            // than 403 for some cases, such as a bad Qiniu token.
            send(exchange, 403, refusal.getBytes(StandardCharsets.UTF_8));
            return;
        }
        objects.put(provider + "/" + fields.get("key"), file);
        forms.put(provider + "/" + fields.get("key"), fields);
        if ("qiniu".equals(provider)) {
            // Qiniu's hash is the file's content digest; this stub puts the byte count there
            // instead.
            String body = "{\"key\":\"" + fields.get("key") + "\",\"hash\":\"" + file.length + "\"}";
            send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 204, new byte[0]);
        }
    }

    /** Why the upload is refused, or null when it is taken. */
    private String check(String provider, Map<String, String> fields, byte[] file) {
        if (file == null || fields.get("key") == null || fields.get("key").isEmpty()) {
            return "missing file or key";
        }
        if (file.length > MAX_OBJECT_BYTES) {
            return "EntityTooLarge";
        }
        switch (provider) {
            case "qiniu":
                // Qiniu verifies the upload token's signature and scope; this stub takes only the
                // exact credential string.
                return credential.equals(fields.get("token")) ? null : "bad token";
            case "cos":
                // COS checks the signature against the key time and policy; this stub only asks
                // that the signature fields be present.
                if (!credential.equals(fields.get("q-ak")) || fields.get("q-signature") == null
                        || fields.get("q-key-time") == null || fields.get("q-sign-algorithm") == null) {
                    return "AccessDenied";
                }
                return policyCheck(fields.get("policy"));
            case "oss":
                // OSS verifies Signature over the policy; here it need only be present.
                if (!credential.equals(fields.get("OSSAccessKeyId")) || fields.get("Signature") == null) {
                    return "AccessDenied";
                }
                return policyCheck(fields.get("policy"));
            default:
                return "no such store";
        }
    }

    private static String policyCheck(String policy) {
        try {
            // Real stores parse the policy and enforce its expiry and conditions; this stub only
            // checks that it decodes to text starting with a brace.
            String text = new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8);
            return text.trim().startsWith("{") ? null : "InvalidPolicyDocument";
        } catch (RuntimeException e) {
            return "InvalidPolicyDocument";
        }
    }

    /** Reads a multipart/form-data body: text fields (and the file's name) into {@code fields}, the "file" part returned. */
    private static byte[] parseForm(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = stubs.api.ApiStandIn.readAll(exchange.getRequestBody());
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            byte[] value = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            if ("file".equals(name) && headers.contains("filename=")) {
                file = value;
                int fileNameAt = headers.indexOf("filename=\"") + 10;
                fields.put("file", headers.substring(fileNameAt, headers.indexOf('"', fileNameAt)));
            } else {
                fields.put(name, new String(value, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
