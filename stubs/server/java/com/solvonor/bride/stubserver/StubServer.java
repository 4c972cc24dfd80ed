/*
 * Stand-in for the app's backend server, which cannot be had: keeps its data in memory and answers
 * the app's requests.
 *
 * The app (http/Api.java) POSTs form fields, urlencoded or multipart/form-data with a file in the
 * field "image", to actions such as "appUser!login.do" below its base address
 * http://127.0.0.1:8089/ . Every action is one handler method in an *Endpoints class, looked up by
 * the last path segment. Uploaded files are served back by GET under the relative path that the
 * replies hand out ("upload/<n>.jpg"). Unknown paths get HTTP 404.
 *
 * Run: java -cp <classes> com.solvonor.bride.stubserver.StubServer [port]   (default 8089; the
 * working directory should hold stubs/server/data.txt, or pass -Dstubserver.data=<file>).
 */
package com.solvonor.bride.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Answers one action; the returned object is written as JSON. */
    interface Handler {
        Object handle(Req r) throws IOException;
    }

    /** Serves GET requests for "<folder>/<name>"; null means not found. */
    interface Getter {
        Blob get(String name);
    }

    private final Store store;
    private final Map<String, Handler> actions = new HashMap<>();
    private final Map<String, Getter> folders = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    private StubServer(Store store) {
        this.store = store;
        new UserEndpoints(store).routes(this);
        new AlbumEndpoints(store).routes(this);
        new DictEndpoints(store).routes(this);
        new ReleaseEndpoints(store).routes(this);
        new PeopleEndpoints(store).routes(this);
        new NoticeEndpoints(store).routes(this);
        EventEndpoints events = new EventEndpoints(store);
        TopicEndpoints topics = new TopicEndpoints(store);
        events.routes(this);
        topics.routes(this);
        new CollectEndpoints(store, events, topics).routes(this);
        folders.put("upload", store.blobs::get);
    }

    void on(String action, Handler h) {
        actions.put(action, h);
    }

    void folder(String name, Getter g) {
        folders.put(name, g);
    }

    /** Starts a server on 127.0.0.1:port with the dictionary data from data.txt. */
    public static StubServer start(int port) throws IOException {
        Store store = new Store();
        store.loadDict(new File(System.getProperty("stubserver.data", "stubs/server/data.txt")));
        StubServer s = new StubServer(store);
        s.pool = Executors.newFixedThreadPool(4);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The latest SMS code made for a number (even if already used), or null; for tests. */
    public String lastCode(String mobile) {
        synchronized (store) {
            return store.lastCode(mobile);
        }
    }

    public static void main(String[] a) throws IOException {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8089;
        start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + port + "/");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            Handler h = actions.get(last);
            if (h != null) {
                Req r = Req.parse(ex);
                Object reply;
                synchronized (store) {
                    reply = h.handle(r);
                }
                String json = reply instanceof String ? (String) reply : Json.write(reply);
                System.out.println(ex.getRequestMethod() + " " + last + " " + r.params + (r.files.isEmpty() ? "" : " files=" + r.files.keySet()) + " -> " + shorten(json));
                send(ex, 200, (reply instanceof String ? "text/plain" : "application/json") + "; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Blob b = null;
            int slash = path.lastIndexOf('/');
            if (slash > 0 && ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod()))) {
                String folder = path.substring(path.lastIndexOf('/', slash - 1) + 1, slash);
                Getter g = folders.get(folder);
                if (g != null) {
                    synchronized (store) {
                        b = g.get(last);
                    }
                }
            }
            if (b != null) {
                send(ex, 200, b.type, b.data);
            } else {
                System.out.println(ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String shorten(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
