package stubs.server.elasticsearch;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stands in for an Elasticsearch 7.17 node for LMC: an in-memory HTTP server with the calls LMC's
 * client makes (product check, composable index templates, ILM policies, indices with aliases and
 * date-math names, index/bulk writes, search with bool/term/terms/range/wildcard/match_phrase,
 * sort, paging, _source excludes, scroll, terms/sum aggregations, delete-by-query, _cat/indices,
 * _forcemerge). Documents are kept in memory only.
 */
public class ElasticsearchStandIn implements Closeable {

    static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern DATE_MATH = Pattern.compile("\\{now(?:/\\w)?\\{([^|}]+)(?:\\|([^}]+))?}}");

    private final ServerSocket socket;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "es-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, EsIndex> indices = new TreeMap<>();
    private final Map<String, Map<String, Object>> templates = new HashMap<>();
    private final Map<String, Object> policies = new HashMap<>();
    private final Map<String, Deque<Map<String, Object>>> scrolls = new HashMap<>();

    /**
     * Listens on 127.0.0.1 at the given port (0: any free port).
     */
    public ElasticsearchStandIn(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        workers.submit(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    workers.submit(() -> serve(connection));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public int port() {
        return socket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        socket.close();
        workers.shutdownNow();
    }

    /**
     * HTTP/1.1 with keep-alive. Written by hand because the client also sends request targets
     * without a leading slash ("index/_search"), which the JDK and servlet servers refuse.
     */
    private void serve(Socket connection) {
        try (Socket s = connection; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            String requestLine;
            while ((requestLine = line(in)) != null && !requestLine.isEmpty()) {
                String[] parts = requestLine.split(" ");
                int length = 0;
                for (String header = line(in); header != null && !header.isEmpty(); header = line(in)) {
                    if (header.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(header.substring(15).trim());
                    }
                }
                String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
                respond(out, parts[0], parts[1], body);
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private void respond(OutputStream out, String method, String target, String body) throws IOException {
        int q = target.indexOf('?');
        Map<String, String> params = params(q < 0 ? null : target.substring(q + 1));
        List<String> path = Arrays.stream((q < 0 ? target : target.substring(0, q)).split("/")).filter(p -> !p.isEmpty())
                .map(p -> URLDecoder.decode(p.replace("+", "%2B"), StandardCharsets.UTF_8)).collect(Collectors.toList());
        Object reply;
        int status = 200;
        try {
            synchronized (this) {
                reply = route(method, path, body, params);
            }
            if (reply instanceof Integer) {
                status = (Integer) reply;
                reply = null;
            }
        } catch (EsError e) {
            status = e.status;
            reply = Map.of("error", Map.of("type", e.type, "reason", e.getMessage()), "status", e.status);
        } catch (Exception e) {
            status = 400;
            reply = Map.of("error", Map.of("type", "parse_exception", "reason", String.valueOf(e)), "status", 400);
        }
        byte[] bytes = reply == null || "HEAD".equals(method) ? new byte[0]
                : reply instanceof String ? ((String) reply).getBytes(StandardCharsets.UTF_8) : JSON.writeValueAsBytes(reply);
        String head = "HTTP/1.1 " + status + " " + (status < 300 ? "OK" : "Error") + "\r\n"
                + "X-Elastic-Product: Elasticsearch\r\n"
                + "Content-Type: " + (reply instanceof String ? "text/plain" : "application/json") + "; charset=UTF-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private Object route(String method, List<String> path, String body, Map<String, String> params) throws IOException {
        String first = path.isEmpty() ? "" : path.get(0);
        if (path.isEmpty()) {
            return Map.of("name", "stand-in", "cluster_name", "stand-in", "cluster_uuid", "stand-in",
                    "version", Map.of("number", "7.17.15", "build_flavor", "default", "build_type", "docker",
                            "build_hash", "stand-in", "build_date", "2023-11-10T22:03:46.987399016Z", "build_snapshot", false,
                            "lucene_version", "8.11.1", "minimum_wire_compatibility_version", "6.8.0",
                            "minimum_index_compatibility_version", "6.0.0-beta1"),
                    "tagline", "You Know, for Search");
        }
        if ("_index_template".equals(first) && path.size() == 2) {
            return indexTemplate(method, path.get(1), body);
        }
        if ("_ilm".equals(first) && path.size() == 3 && "PUT".equals(method)) {
            // Policies are only kept: no phase ever runs, so unlike Elasticsearch nothing is
            // rolled over or deleted by age.
            policies.put(path.get(2), read(body));
            return Map.of("acknowledged", true);
        }
        if ("_bulk".equals(first)) {
            return bulk(body);
        }
        if ("_search".equals(first) && path.size() == 2 && "scroll".equals(path.get(1))) {
            return scroll(method, read(body));
        }
        if ("_cat".equals(first) && path.size() >= 2 && "indices".equals(path.get(1))) {
            return catIndices(path.size() > 2 ? path.get(2) : "*", params);
        }
        if (path.size() == 1) {
            return index(method, first, body);
        }
        String action = path.get(1);
        if ("_doc".equals(action) && path.size() == 3) {
            return write(first, path.get(2), read(body));
        }
        if ("_search".equals(action)) {
            return search(first, read(body), params);
        }
        if ("_delete_by_query".equals(action)) {
            return deleteByQuery(first, read(body));
        }
        if ("_forcemerge".equals(action)) {
            resolve(first, false).forEach(index -> index.deleted = 0);
            return Map.of("_shards", shards());
        }
        throw new EsError(400, "illegal_argument_exception", "unsupported call " + method + " /" + String.join("/", path));
    }

    private Object indexTemplate(String method, String name, String body) throws IOException {
        switch (method) {
            case "HEAD":
                return templates.containsKey(name) ? 200 : 404;
            case "DELETE":
                if (templates.remove(name) == null) {
                    throw new EsError(404, "resource_not_found_exception", "index template matching [" + name + "] not found");
                }
                return Map.of("acknowledged", true);
            case "PUT":
            case "POST":
                templates.put(name, read(body));
                return Map.of("acknowledged", true);
            default:
                throw new EsError(405, "method_not_allowed", method);
        }
    }

    private Object index(String method, String name, String body) throws IOException {
        switch (method) {
            case "HEAD":
                return resolve(name, true).isEmpty() ? 404 : 200;
            case "GET": {
                Map<String, Object> reply = new LinkedHashMap<>();
                for (EsIndex index : resolve(name, false)) {
                    reply.put(index.name, Map.of("aliases", index.aliases, "mappings", index.mappings,
                            "settings", Map.of("index", index.settings)));
                }
                return reply;
            }
            case "PUT": {
                String indexName = dateMath(name);
                if (indices.containsKey(indexName)) {
                    throw new EsError(400, "resource_already_exists_exception", "index [" + indexName + "] already exists");
                }
                create(indexName, read(body));
                return Map.of("acknowledged", true, "shards_acknowledged", true, "index", indexName);
            }
            case "DELETE":
                resolve(name, false).forEach(index -> indices.remove(index.name));
                return Map.of("acknowledged", true);
            default:
                throw new EsError(405, "method_not_allowed", method);
        }
    }

    /**
     * Creates an index from the matching template of highest priority, then the request's own
     * settings, mappings and aliases.
     */
    @SuppressWarnings("unchecked")
    private EsIndex create(String name, Map<String, Object> request) {
        EsIndex index = new EsIndex(name);
        templates.values().stream()
                .filter(t -> ((List<String>) t.getOrDefault("index_patterns", List.of())).stream().anyMatch(p -> wildcard(p, name)))
                .max((a, b) -> Long.compare(number(a.get("priority")), number(b.get("priority"))))
                .ifPresent(t -> index.apply((Map<String, Object>) t.getOrDefault("template", Map.of())));
        index.apply(request);
        indices.put(name, index);
        return index;
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private EsIndex writeIndex(String target) {
        EsIndex direct = indices.get(target);
        if (direct != null) {
            return direct;
        }
        List<EsIndex> aliased = indices.values().stream().filter(i -> i.aliases.containsKey(target)).collect(Collectors.toList());
        if (aliased.isEmpty()) {
            return create(target, Map.of());
        }
        return aliased.stream().filter(i -> Boolean.TRUE.equals(i.aliases.get(target).get("is_write_index")))
                .findFirst().orElseGet(() -> {
                    if (aliased.size() > 1) {
                        throw new EsError(400, "illegal_argument_exception", "no write index is defined for alias [" + target + "]");
                    }
                    return aliased.get(0);
                });
    }

    private Map<String, Object> write(String target, String id, Map<String, Object> source) {
        EsIndex index = writeIndex(target);
        boolean created = index.put(id, source);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("_index", index.name);
        reply.put("_type", "_doc");
        reply.put("_id", id);
        // Always 1, and _seq_no is only the document count; Elasticsearch raises the version on
        // each update and the sequence number on each write.
        reply.put("_version", 1);
        reply.put("result", created ? "created" : "updated");
        reply.put("_shards", Map.of("total", 1, "successful", 1, "failed", 0));
        reply.put("_seq_no", index.docs.size());
        reply.put("_primary_term", 1);
        reply.put("status", created ? 201 : 200);
        return reply;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> bulk(String body) throws IOException {
        List<Object> items = new ArrayList<>();
        boolean errors = false;
        String[] lines = body.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].isBlank()) {
                continue;
            }
            Map<String, Object> action = read(lines[i]);
            String op = action.keySet().iterator().next();
            Map<String, Object> meta = (Map<String, Object>) action.get(op);
            String id = meta.get("_id") == null ? UUID.randomUUID().toString() : meta.get("_id").toString();
            try {
                // Only index and create are taken, where Elasticsearch also takes update and
                // delete; create here overwrites an existing id instead of failing with 409.
                if (!"index".equals(op) && !"create".equals(op)) {
                    throw new EsError(400, "illegal_argument_exception", "bulk action " + op + " is not supported");
                }
                items.add(Map.of(op, write((String) meta.get("_index"), id, read(lines[++i]))));
            } catch (EsError e) {
                errors = true;
                items.add(Map.of(op, Map.of("_index", String.valueOf(meta.get("_index")), "_type", "_doc", "_id", id,
                        "status", e.status, "error", Map.of("type", e.type, "reason", e.getMessage()))));
            }
        }
        return Map.of("took", 1, "errors", errors, "items", items);
    }

    /**
     * The indices a comma list of names, aliases and wildcard patterns stands for.
     */
    private List<EsIndex> resolve(String names, boolean lenient) {
        Set<EsIndex> found = new LinkedHashSet<>();
        for (String name : names.split(",")) {
            List<EsIndex> matched = indices.values().stream()
                    .filter(i -> wildcard(name, i.name) || i.aliases.keySet().stream().anyMatch(a -> wildcard(name, a)))
                    .collect(Collectors.toList());
            if (matched.isEmpty() && !name.contains("*") && !lenient) {
                throw new EsError(404, "index_not_found_exception", "no such index [" + name + "]");
            }
            found.addAll(matched);
        }
        return new ArrayList<>(found);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> search(String targets, Map<String, Object> request, Map<String, String> params) {
        List<EsIndex> searched = resolve(targets, false);
        Map<String, Object> query = (Map<String, Object>) request.getOrDefault("query", Map.of("match_all", Map.of()));
        List<EsHit> hits = new ArrayList<>();
        for (EsIndex index : searched) {
            index.docs.forEach((id, source) -> {
                if (EsQuery.matches(query, source, index)) {
                    hits.add(new EsHit(index, id, source));
                }
            });
        }
        List<Object> sort = EsQuery.sortSpec(request.get("sort"));
        if (!sort.isEmpty()) {
            hits.sort((a, b) -> EsQuery.compareBySort(sort, a, b));
        }
        int from = (int) number(request.getOrDefault("from", 0));
        int size = (int) number(request.getOrDefault("size", 10));
        List<String> excludes = excludes(request.get("_source"));
        // Any from is accepted; Elasticsearch refuses from + size past 10000 unless the index
        // allows more.
        List<Map<String, Object>> page = hits.stream().skip(from).map(h -> h.render(sort, excludes)).collect(Collectors.toList());
        Map<String, Object> reply = new LinkedHashMap<>();
        if (params.containsKey("scroll")) {
            String scrollId = UUID.randomUUID().toString();
            // The rest of the hits stay until cleared, with no keep-alive; Elasticsearch drops a
            // scroll context when its keep-alive runs out.
            scrolls.put(scrollId, new ArrayDeque<>(page.size() > size ? page.subList(size, page.size()) : List.of()));
            reply.put("_scroll_id", scrollId);
        }
        reply.put("took", 1);
        reply.put("timed_out", false);
        reply.put("_shards", shards());
        // The total is always exact with relation "eq", where Elasticsearch stops counting at
        // 10000 and answers "gte" unless track_total_hits is set. max_score is always null, while
        // Elasticsearch gives a score for searches that are not sorted.
        reply.put("hits", hits(hits.size(), page.subList(0, Math.min(size, page.size()))));
        Object aggs = request.getOrDefault("aggs", request.get("aggregations"));
        if (aggs instanceof Map && !((Map<?, ?>) aggs).isEmpty()) {
            reply.put("aggregations", EsAggregations.aggregate((Map<String, Object>) aggs, hits, "true".equals(params.get("typed_keys"))));
        }
        return reply;
    }

    private Map<String, Object> scroll(String method, Map<String, Object> request) {
        Object ids = request.get("scroll_id");
        if ("DELETE".equals(method)) {
            List<?> list = ids instanceof List ? (List<?>) ids : Collections.singletonList(ids);
            long freed = list.stream().filter(id -> scrolls.remove(String.valueOf(id)) != null).count();
            return Map.of("succeeded", true, "num_freed", freed);
        }
        Deque<Map<String, Object>> rest = scrolls.get(String.valueOf(ids));
        if (rest == null) {
            throw new EsError(404, "search_context_missing_exception", "No search context found for id [" + ids + "]");
        }
        List<Map<String, Object>> page = new ArrayList<>();
        // Each scroll page holds up to 1000 hits, whatever the first search's size was, and its
        // total is that page's count; Elasticsearch keeps the first size and reports the whole
        // search's total.
        while (!rest.isEmpty() && page.size() < 1000) {
            page.add(rest.poll());
        }
        return Map.of("_scroll_id", ids, "took", 1, "timed_out", false, "_shards", shards(), "hits", hits(page.size(), page));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> deleteByQuery(String targets, Map<String, Object> request) {
        Map<String, Object> query = (Map<String, Object>) request.getOrDefault("query", Map.of("match_all", Map.of()));
        long deleted = 0;
        for (EsIndex index : resolve(targets, false)) {
            List<String> ids = index.docs.entrySet().stream().filter(e -> EsQuery.matches(query, e.getValue(), index))
                    .map(Map.Entry::getKey).collect(Collectors.toList());
            ids.forEach(index::remove);
            deleted += ids.size();
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("took", 1);
        reply.put("timed_out", false);
        reply.put("total", deleted);
        reply.put("updated", 0);
        reply.put("created", 0);
        reply.put("deleted", deleted);
        reply.put("batches", 1);
        reply.put("version_conflicts", 0);
        reply.put("noops", 0);
        reply.put("retries", Map.of("bulk", 0, "search", 0));
        reply.put("throttled_millis", 0);
        reply.put("requests_per_second", -1.0);
        reply.put("throttled_until_millis", 0);
        reply.put("failures", List.of());
        return reply;
    }

    private Object catIndices(String pattern, Map<String, String> params) {
        List<String> columns = params.containsKey("h") ? Arrays.asList(params.get("h").split(","))
                : List.of("health", "status", "index", "uuid", "pri", "rep", "docs.count", "docs.deleted", "store.size", "pri.store.size");
        List<Map<String, String>> rows = new ArrayList<>();
        for (EsIndex index : resolve(pattern, true)) {
            Map<String, String> all = new HashMap<>();
            all.put("health", "green");
            all.put("status", "open");
            all.put("index", index.name);
            all.put("uuid", index.uuid);
            all.put("pri", "1");
            all.put("rep", "0");
            all.put("docs.count", String.valueOf(index.docs.size()));
            all.put("docs.deleted", String.valueOf(index.deleted));
            // Sizes are always raw bytes with a "b" suffix, where Elasticsearch gives human units
            // such as kb unless bytes= is asked for.
            all.put("store.size", index.bytes() + "b");
            all.put("pri.store.size", index.bytes() + "b");
            Map<String, String> row = new LinkedHashMap<>();
            columns.forEach(c -> row.put(c, all.get(c)));
            rows.add(row);
        }
        if ("json".equals(params.get("format"))) {
            return rows;
        }
        StringBuilder text = new StringBuilder();
        if (params.containsKey("v")) {
            text.append(String.join(" ", columns)).append('\n');
        }
        rows.forEach(row -> text.append(String.join(" ", row.values())).append('\n'));
        return text.toString();
    }

    private static Map<String, Object> hits(long total, List<Map<String, Object>> page) {
        Map<String, Object> hits = new LinkedHashMap<>();
        hits.put("total", Map.of("value", total, "relation", "eq"));
        hits.put("max_score", null);
        hits.put("hits", page);
        return hits;
    }

    private static Map<String, Object> shards() {
        return Map.of("total", 1, "successful", 1, "skipped", 0, "failed", 0);
    }

    @SuppressWarnings("unchecked")
    private static List<String> excludes(Object source) {
        if (source instanceof Map && ((Map<String, Object>) source).get("excludes") instanceof List) {
            return (List<String>) ((Map<String, Object>) source).get("excludes");
        }
        return List.of();
    }

    /**
     * Resolves a date-math index name such as &lt;log-{now/d{yyyyMMdd|+08:00}}-000001&gt;.
     */
    static String dateMath(String name) {
        if (!name.startsWith("<") || !name.endsWith(">")) {
            return name;
        }
        // Only {now{format}} and {now/unit{format|zone}} are replaced, and the rounding unit is
        // ignored. Offsets such as now-1d, or a part without a format, stay as literal text,
        // whereas Elasticsearch resolves them.
        Matcher m = DATE_MATH.matcher(name.substring(1, name.length() - 1));
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            ZoneId zone = m.group(2) == null ? ZoneId.of("UTC") : ZoneId.of(m.group(2));
            m.appendReplacement(out, ZonedDateTime.now(zone).format(DateTimeFormatter.ofPattern(m.group(1))));
        }
        m.appendTail(out);
        return out.toString();
    }

    static boolean wildcard(String pattern, String value) {
        return value.matches(Arrays.stream(pattern.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*")));
    }

    private static Map<String, Object> read(String body) throws IOException {
        return body == null || body.isBlank() ? new HashMap<>() : JSON.readValue(body, LinkedHashMap.class);
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static class EsError extends RuntimeException {
        final int status;
        final String type;

        EsError(int status, String type, String reason) {
            super(reason);
            this.status = status;
            this.type = type;
        }
    }
}
