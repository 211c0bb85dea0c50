package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's own backend (its servers can't be had): a small HTTP server on
 * 127.0.0.1 built on the JDK's com.sun.net.httpserver. The app reaches it through the JVM
 * properties {@code http.proxyHost=127.0.0.1} and {@code http.proxyPort=<port()>}, so every
 * request arrives with an absolute URI ({@code http://<host>/path?query}) and is routed by path
 * (and by host where two hosts share a path). State lives in memory, seeded from
 * {@code stubs/server/catalog.json}. Every request and notable event goes to {@link #log()}
 * and to stdout with the prefix "[server] ".
 *
 * <pre>
 *   StubServer server = StubServer.start(0);     // 0 = a free port
 *   server.useAsProxy();                         // this JVM's HTTP clients reach it
 *   ...
 *   server.stop();
 * </pre>
 * Standalone: {@code java -cp <classes>:<gson.jar> stubserver.StubServer [port] [catalog.json]}.
 */
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService executor;
    private final StubLog log;
    private final State state;
    private final Router router = new Router();

    private StubServer(int port, Catalog catalog) throws IOException {
        this.log = new StubLog();
        this.state = new State(catalog, log);

        // Registration point: every area of the backend adds its routes here, one class each.
        // The phone app's endpoints go in their own class (e.g. PhoneApi),
        // added to this list.
        List<Api> apis = new ArrayList<Api>(Arrays.<Api>asList(
                new SystemApi(state),
                new AccountApi(state),
                new ContentApi(state),
                new UserApi(state),
                new AdApi(state),
                new PhoneApi(state),
                new StatApi(),
                new ResApi(state)));
        for (Api api : apis) {
            api.register(router);
        }

        this.executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            private final AtomicInteger n = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        this.http.createContext("/", this::serve);
        this.http.setExecutor(executor);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the catalog found by {@link Catalog#locate()}. */
    public static StubServer start(int port) throws IOException {
        return start(port, Catalog.locate());
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the given catalog file. */
    public static StubServer start(int port, File catalogFile) throws IOException {
        StubServer server = new StubServer(port, Catalog.load(catalogFile));
        server.http.start();
        server.log.add("listening on 127.0.0.1:" + server.port() + " (catalog " + catalogFile.getPath() + ")");
        return server;
    }

    /**
     * Points this JVM's HTTP clients (OkHttp, HttpURLConnection) at this server: the system
     * properties http.proxyHost=127.0.0.1 and http.proxyPort=port().
     */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    /** The port it listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops listening and ends its threads. */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        log.add("stopped");
    }

    /** Every log line so far (requests and events). */
    public List<String> log() {
        return log.lines();
    }

    /** The log lines from index {@code from} on, e.g. {@code logFrom(before)} after a step. */
    public List<String> logFrom(int from) {
        return log.linesFrom(from);
    }

    /** Number of log lines so far. */
    public int logSize() {
        return log.size();
    }

    /** Whether log lines are also printed to stdout (default true). */
    public void setEcho(boolean echo) {
        log.setEcho(echo);
    }

    /** The in-memory state, for tests (SMS codes, update version, ads switch...). */
    public State state() {
        return state;
    }

    /** Adds another area's routes at run time. */
    public void register(Api api) {
        api.register(router);
    }

    private void serve(HttpExchange ex) throws IOException {
        Request req = null;
        Response res;
        try {
            req = Request.from(ex);
            Router.Handler h = router.find(req);
            res = h == null ? Response.notFound(req.path()) : h.handle(req);
            if (res == null) {
                res = Response.notFound(req.path());
            }
        } catch (Throwable t) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            log.add("error: " + sw.toString().trim().replace("\n", "\n[server]   "));
            res = Response.text(500, "application/json;charset=UTF-8",
                    Json.GSON.toJson(Json.obj("status", -1, "msg", String.valueOf(t))));
        }
        // Logged before answering, so the line is there by the time the client has the answer.
        String target = req == null ? String.valueOf(ex.getRequestURI()) : req.host() + " " + req.loggableTarget();
        log.add(ex.getRequestMethod() + " " + target + " -> " + res.status
                + (res.note == null ? "" : "  (" + res.note + ")"));
        try {
            ex.getResponseHeaders().set("Content-Type", res.contentType);
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
            if (!head && res.body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(res.body);
                out.close();
            }
        } finally {
            ex.close();
        }
    }

    /** Runs the stand-in until the process ends: {@code [port [catalog.json]]}. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final StubServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        final CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
                done.countDown();
            }
        }));
        done.await();
    }
}
