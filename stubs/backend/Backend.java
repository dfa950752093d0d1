// Backend stand-in: a small HTTP server on a loopback port that answers the app's server calls
// (JSON envelopes for the Retrofit calls, XML for the loopj calls) from its own data files and
// stored state. It is not the real server; each area registers its pages in its own class.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Backend {

    /** A page answers one main_page (or one path); it reads the operation from the request. */
    public interface Page {
        Answer answer(Request request) throws Exception;
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String def) {
            String value = params.get(name);
            return value == null ? def : value;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    public static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The JSON envelope the Retrofit calls parse: result 1 is success. */
    public static Answer envelope(int result, String resultinfo, Object infos) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("result", result);
        map.put("resultinfo", resultinfo);
        map.put("infos", infos);
        return json(map);
    }

    public static Answer ok(Object infos) {
        return envelope(1, "成功", infos);
    }

    public static Answer fail(String resultinfo) {
        return envelope(0, resultinfo, null);
    }

    public static Answer json(Object body) {
        return new Answer(200, "application/json; charset=utf-8",
                (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8));
    }

    public static Answer xml(String body) {
        return new Answer(200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static Answer bytes(String type, byte[] body) {
        return new Answer(200, type, body);
    }

    public static String escape(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Reads a data file of the stand-in (stubs/backend/data/name) as UTF-8. A file names the
     * stand-in's own address as ${domain}: each text answer carries the running one.
     */
    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    public static File dataDir() {
        return new File(System.getProperty("backend.data", "stubs/backend/data"));
    }

    // ---- stored state: in-memory tables of rows, each row a map with a numeric "id" ----

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Integer> nextIds = new HashMap<>();

    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        int id = nextIds.getOrDefault(table, 1);
        nextIds.put(table, id + 1);
        row.put("id", id);
        rows(table).add(row);
        return row;
    }

    public synchronized List<Map<String, Object>> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    public synchronized List<Map<String, Object>> find(String table, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows(table)) {
            if (filter.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized Map<String, Object> findId(String table, Object id) {
        for (Map<String, Object> row : rows(table)) {
            if (String.valueOf(row.get("id")).equals(String.valueOf(id))) {
                return row;
            }
        }
        return null;
    }

    public synchronized int delete(String table, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> all = rows(table);
        int before = all.size();
        all.removeIf(filter);
        return before - all.size();
    }

    /** One page of a list: page counts from 1. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- routing ----

    private final Map<String, Page> pages = new HashMap<>();
    private final Map<String, Page> paths = new HashMap<>();
    private HttpServer server;

    public Backend() {
        ConfigPages.register(this);
        DailyPages.register(this);
        BuyPages.register(this);
        ExpertPages.register(this);
        AccountPages.register(this);
        TarotAiPages.register(this);
        RecordPages.register(this);
        OraclePages.register(this);
        GamePages.register(this);
    }

    /**
     * Routes ?main_page=name (at /, /index.php or /index.php/). Several areas may register the same
     * page (tarot_ai, expert_handler, ...): the latest is asked first, and a page that answers null
     * (an actiontype it does not serve) passes the request on to the one registered before it.
     */
    public void page(String mainPage, Page page) {
        Page before = pages.get(mainPage);
        pages.put(mainPage, before == null ? page : request -> {
            Answer answer = page.answer(request);
            return answer != null ? answer : before.answer(request);
        });
    }

    /** Routes one actiontype of a page that several areas share; other actiontypes pass on. */
    public void page(String mainPage, int actiontype, Page page) {
        page(mainPage, request -> request.getInt("actiontype", -1) == actiontype ? page.answer(request) : null);
    }

    /**
     * Routes a request whose path starts with prefix and has no main_page; the longest matching
     * prefix is asked first, and under one prefix the latest registration, as with page().
     */
    public void path(String prefix, Page page) {
        Page before = paths.get(prefix);
        paths.put(prefix, before == null ? page : request -> {
            Answer answer = page.answer(request);
            return answer != null ? answer : before.answer(request);
        });
    }

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port, the value the app's server setting takes. */
    public String domain() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = new Request(exchange.getRequestURI().getPath());
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType == null || !contentType.startsWith("multipart/")) {
                parse(body.toString("UTF-8"), request.params);
            }
            Page page = pages.get(request.get("main_page", ""));
            answer = page == null ? null : page.answer(request);
            List<String> prefixes = new ArrayList<>(paths.keySet());
            prefixes.sort((a, b) -> b.length() - a.length());
            for (String prefix : prefixes) {
                if (answer == null && page == null && request.path.startsWith(prefix)) {
                    answer = paths.get(prefix).answer(request);
                }
            }
            if (answer == null) {
                answer = new Answer(404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
            } else if (answer.type.endsWith("charset=utf-8")) {
                answer = new Answer(answer.status, answer.type,
                        new String(answer.body, StandardCharsets.UTF_8).replace("${domain}", domain()).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
