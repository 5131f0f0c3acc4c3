/*
 * Accepts connections on a daemon thread and serves each one on its own thread. Every parsed
 * request is handled while holding the server's lock, so commands and reset never touch the store
 * at the same time. API calls merge the query and form fields and require token to equal
 * md5hex(md5hex(timestamp) + user_guid), with an empty guid when it is absent. They wrap a
 * command's rows as code, message and data: an ApiError gives its code with empty data, and any
 * other runtime failure gives a 500. reset swaps in a whole new Store, so a Store taken earlier
 * from getStore goes stale.
 */
package com.action.hzzq.sporter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (test code, not part of the app), a small HTTP/1.1 server at
 * 127.0.0.1. The app's form POSTs to /v2.1/<file>.php are dispatched on "actioncode" to the commands
 * that the *Commands classes register; records live in a {@link Store} loaded from a JSON seed. It
 * also stands in for the image cloud's form upload: a multipart POST (token, key, file) to any other
 * path stores the bytes, and GET /files/<key> serves them back, as it does the seed's files (beside
 * it in files/).
 * (Plain sockets rather than the JDK's HttpServer: the upload SDK looks for the header "X-Reqid" spelt
 * exactly so, and HttpServer rewrites header names to "X-reqid".)
 */
public class StubServer {

    /** Every *Commands class adds its commands here. */
    private static void registerAll(Map<String, Command> commands) {
        UserCommands.register(commands);
        UploadCommands.register(commands);
        MessagesCommands.register(commands);
        ScheduleCommands.register(commands);
        ContactsCommands.register(commands);
        PeopleCommands.register(commands);
        PostsCommands.register(commands);
        TeamsEventsCommands.register(commands);
        FindingCommands.register(commands);
        CircleCommands.register(commands);
        ManagementCommands.register(commands);
    }

    private static StubServer shared;

    private final ServerSocket socket;
    private final Thread acceptor;
    private final File seed;
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private Store store;

    private StubServer(ServerSocket socket, File seed) {
        this.socket = socket;
        this.seed = seed;
        registerAll(commands);
        acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "stub-server");
        acceptor.setDaemon(true);
    }

    /** Starts a server on 127.0.0.1 (port 0: a free port) with the records of the seed file. */
    public static StubServer start(int port, File seed) {
        try {
            StubServer s = new StubServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), seed);
            s.reset();
            s.acceptor.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * For tests: one server per JVM on a free port with stubs/server/seed.json, and sporter.url set to
     * it; every call puts the records back to the seed.
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = start(0, new File("stubs/server/seed.json"));
            System.setProperty("sporter.url", "http://127.0.0.1:" + shared.getPort() + "/v2.1");
            System.setProperty("sporter.upload", "http://127.0.0.1:" + shared.getPort());
        }
        shared.reset();
        return shared;
    }

    /** args: seed file, optional port. Prints STUB_SERVER_PORT=<port> and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 1 ? Integer.parseInt(args[1]) : 0, new File(args[0]));
        System.out.println("STUB_SERVER_PORT=" + s.getPort());
        System.out.flush();
        s.acceptor.join();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized Store getStore() {
        return store;
    }

    /**
     * A fresh store from the seed file (uploaded files are dropped too), with the files that the seed
     * names as "${files}<key>" that its folder holds as files/<key> (a missing one is left out).
     */
    public synchronized void reset() {
        try {
            String json = new String(readAll(new FileInputStream(seed), -1), StandardCharsets.UTF_8);
            store = new Store(json, filesUrl());
            Matcher m = Pattern.compile("\\$\\{files\\}([^\",]+)").matcher(json);
            while (m.find()) {
                File f = new File(seed.getAbsoluteFile().getParentFile(), "files/" + m.group(1));
                if (f.isFile()) {
                    store.putFile(m.group(1), readAll(new FileInputStream(f), -1));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String filesUrl() {
        return "http://127.0.0.1:" + getPort() + "/files/";
    }

    private void accept() {
        while (!socket.isClosed()) {
            final Socket client;
            try {
                client = socket.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(client);
                }
            }, "stub-server-client");
            t.setDaemon(true);
            t.start();
        }
    }

    /** One request per connection, answered with "Connection: close". */
    private void serve(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            String[] line = readLine(in).split(" ");
            if (line.length < 2) {
                return;
            }
            Map<String, String> headers = new HashMap<String, String>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            String length = headers.get("content-length");
            byte[] body = readAll(in, length == null ? 0 : Integer.parseInt(length));
            String target = line[1];
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : null;
            synchronized (this) {
                if (path.startsWith("/v2.1/")) {
                    handleApi(out, query, body);
                } else if (path.startsWith("/files/")) {
                    handleFile(out, path);
                } else {
                    handleUpload(out, line[0], headers.get("content-type"), body);
                }
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    private void handleApi(OutputStream os, String query, byte[] body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseForm(query, params);
        parseForm(new String(body, StandardCharsets.UTF_8), params);
        JsonObject out = new JsonObject();
        try {
            String actioncode = params.get("actioncode");
            String timestamp = params.get("timestamp");
            String token = params.get("token");
            String guid = params.containsKey("user_guid") ? params.get("user_guid") : "";
            if (timestamp == null || token == null
                    || !token.equals(md5hex(md5hex(timestamp) + guid))) {
                throw new ApiError("100001", "token 错误");
            }
            Command command = actioncode == null ? null : commands.get(actioncode);
            if (command == null) {
                throw new ApiError("100002", "未知的操作");
            }
            JsonArray data = command.run(new Request(params, store, filesUrl()));
            out.addProperty("code", "0");
            out.addProperty("message", "");
            out.add("data", data == null ? new JsonArray() : data);
        } catch (ApiError e) {
            out.addProperty("code", e.code);
            out.addProperty("message", e.getMessage());
            out.add("data", new JsonArray());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(os, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), "");
            return;
        }
        send(os, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8), "");
    }

    private void handleFile(OutputStream os, String path) throws IOException {
        byte[] bytes = store.file(URLDecoder.decode(path.substring("/files/".length()), "UTF-8"));
        if (bytes == null) {
            send(os, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8), "");
        } else {
            send(os, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", bytes, "");
        }
    }

    /** The image cloud's form upload: multipart fields token, key, file; answers {"key","hash"}. */
    private void handleUpload(OutputStream os, String method, String type, byte[] body) throws IOException {
        JsonObject out = new JsonObject();
        int status;
        Map<String, byte[]> parts = type != null && type.contains("boundary=")
                ? parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim())
                : new HashMap<String, byte[]>();
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        if (!"POST".equals(method) || !parts.containsKey("key") || !parts.containsKey("file")) {
            status = 400;
            out.addProperty("error", "key or file missing");
        } else if (token == null || store.find(UploadCommands.TOKENS, "token", token) == null) {
            status = 401;
            out.addProperty("error", "bad token");
        } else {
            String key = new String(parts.get("key"), StandardCharsets.UTF_8);
            store.putFile(key, parts.get("file"));
            status = 200;
            out.addProperty("key", key);
            out.addProperty("hash", md5hex(parts.get("file")));
        }
        send(os, status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8),
                "X-Reqid: " + Long.toHexString(System.nanoTime()) + "\r\n");
    }

    /** name → content of each part of a multipart/form-data body. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] content = new byte[next - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            pos = next + 2;
        }
        return parts;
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

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(OutputStream os, int status, String type, byte[] body, String extraHeaders)
            throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + extraHeaders
                + "Connection: close\r\n\r\n";
        os.write(head.getBytes(StandardCharsets.ISO_8859_1));
        os.write(body);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** length bytes, or all up to the end when length is -1. */
    private static byte[] readAll(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((length < 0 || out.size() < length)
                && (n = in.read(buf, 0, length < 0 ? buf.length : Math.min(buf.length, length - out.size()))) > 0) {
            out.write(buf, 0, n);
        }
        if (length < 0) {
            in.close();
        }
        return out.toByteArray();
    }

    /** Lower-case hex md5 of the UTF-8 bytes. */
    public static String md5hex(String s) {
        return md5hex(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
