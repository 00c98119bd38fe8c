package stubs.server.elasticsearch;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Query evaluation of the Elasticsearch stand-in: bool, match_all, term, terms, range, wildcard
 * and match_phrase, on one document.
 */
final class EsQuery {

    private static final Pattern TOKEN = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}]+");
    private static final List<DateTimeFormatter> DATE_FORMATS = List.of(
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DateTimeFormatter.ISO_LOCAL_DATE_TIME);

    private EsQuery() {
    }

    @SuppressWarnings("unchecked")
    static boolean matches(Map<String, Object> query, Map<String, Object> source, EsIndex index) {
        EsHit doc = new EsHit(index, null, source);
        for (Map.Entry<String, Object> clause : query.entrySet()) {
            Map<String, Object> body = (Map<String, Object>) clause.getValue();
            if (!matches(clause.getKey(), body, doc)) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static boolean matches(String type, Map<String, Object> body, EsHit doc) {
        if ("match_all".equals(type)) {
            return true;
        }
        if ("bool".equals(type)) {
            return all(body.get("must"), doc) && all(body.get("filter"), doc) && none(body.get("must_not"), doc)
                    && should(body, doc);
        }
        Map.Entry<String, Object> field = body.entrySet().stream().filter(e -> !"boost".equals(e.getKey())
                && !"_name".equals(e.getKey())).findFirst().orElseThrow();
        Object spec = field.getValue();
        List<Object> values = values(doc.value(field.getKey()));
        // Only these query types are evaluated; others, such as match or exists, give a 400 here,
        // while Elasticsearch supports them.
        switch (type) {
            case "term": {
                Object wanted = spec instanceof Map ? ((Map<String, Object>) spec).get("value") : spec;
                return values.stream().anyMatch(v -> same(v, wanted));
            }
            case "terms":
                return values.stream().anyMatch(v -> ((Collection<Object>) spec).stream().anyMatch(w -> same(v, w)));
            case "range":
                return values.stream().anyMatch(v -> inRange(v, (Map<String, Object>) spec));
            case "wildcard": {
                Object pattern = spec instanceof Map ? ((Map<String, Object>) spec).getOrDefault("wildcard", ((Map<String, Object>) spec).get("value")) : spec;
                return values.stream().anyMatch(v -> ElasticsearchStandIn.wildcard(String.valueOf(pattern), String.valueOf(v)));
            }
            case "match_phrase": {
                // Slop is ignored, so the words must follow one another exactly, unlike
                // Elasticsearch's slop option.
                Object phrase = spec instanceof Map ? ((Map<String, Object>) spec).get("query") : spec;
                boolean text = "text".equals(doc.index.type(field.getKey()));
                return values.stream().anyMatch(v -> text ? phrase(String.valueOf(v), String.valueOf(phrase)) : same(v, phrase));
            }
            default:
                throw new ElasticsearchStandIn.EsError(400, "parsing_exception", "unknown query [" + type + "]");
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> clauses(Object part) {
        if (part == null) {
            return Collections.emptyList();
        }
        return part instanceof List ? (List<Map<String, Object>>) part : List.of((Map<String, Object>) part);
    }

    private static boolean all(Object part, EsHit doc) {
        return clauses(part).stream().allMatch(q -> matches(q, doc.source, doc.index));
    }

    private static boolean none(Object part, EsHit doc) {
        return clauses(part).stream().noneMatch(q -> matches(q, doc.source, doc.index));
    }

    private static boolean should(Map<String, Object> body, EsHit doc) {
        List<Map<String, Object>> should = clauses(body.get("should"));
        boolean scoring = body.get("must") != null || body.get("filter") != null;
        // Only a whole count is read; a percentage such as "75%" fails here, while Elasticsearch
        // accepts it.
        long minimum = body.get("minimum_should_match") != null ? Long.parseLong(body.get("minimum_should_match").toString())
                : should.isEmpty() || scoring ? 0 : 1;
        return should.stream().filter(q -> matches(q, doc.source, doc.index)).count() >= minimum;
    }

    /**
     * Bounds are compared as given; date math such as "now-1d" and the format option are not
     * applied, unlike Elasticsearch.
     */
    private static boolean inRange(Object value, Map<String, Object> spec) {
        Object lower = spec.containsKey("gte") || spec.containsKey("gt") ? spec.getOrDefault("gte", spec.get("gt")) : spec.get("from");
        Object upper = spec.containsKey("lte") || spec.containsKey("lt") ? spec.getOrDefault("lte", spec.get("lt")) : spec.get("to");
        boolean lowerIncluded = spec.containsKey("gte") || (!spec.containsKey("gt") && !Boolean.FALSE.equals(spec.get("include_lower")));
        boolean upperIncluded = spec.containsKey("lte") || (!spec.containsKey("lt") && !Boolean.FALSE.equals(spec.get("include_upper")));
        if (lower != null) {
            int c = compare(value, lower);
            if (c < 0 || (c == 0 && !lowerIncluded)) {
                return false;
            }
        }
        if (upper != null) {
            int c = compare(value, upper);
            return c < 0 || (c == 0 && upperIncluded);
        }
        return true;
    }

    private static boolean phrase(String text, String phrase) {
        List<String> words = tokens(text);
        List<String> wanted = tokens(phrase);
        return !wanted.isEmpty() && Collections.indexOfSubList(words, wanted) >= 0;
    }

    private static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(text.toLowerCase());
        while (m.find()) {
            tokens.add(m.group());
        }
        return tokens;
    }

    private static boolean same(Object value, Object wanted) {
        return value instanceof Number && wanted instanceof Number
                ? ((Number) value).doubleValue() == ((Number) wanted).doubleValue()
                : Objects.equals(String.valueOf(value), String.valueOf(wanted));
    }

    /**
     * Orders dates (as text in the usual formats), then numbers, then text.
     */
    static int compare(Object a, Object b) {
        Long da = millis(a);
        Long db = millis(b);
        if (da != null && db != null) {
            return Long.compare(da, db);
        }
        Double na = number(a);
        Double nb = number(b);
        if (na != null && nb != null) {
            return Double.compare(na, nb);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static Long millis(Object value) {
        if (!(value instanceof String)) {
            return null;
        }
        String text = (String) value;
        for (DateTimeFormatter format : DATE_FORMATS) {
            try {
                return LocalDateTime.parse(text, format).toInstant(ZoneOffset.UTC).toEpochMilli();
            } catch (RuntimeException ignored) {
                // next format
            }
        }
        try {
            return LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    static Object value(Map<String, Object> source, String field) {
        if (source.containsKey(field)) {
            return source.get(field);
        }
        int dot = field.indexOf('.');
        if (dot > 0 && source.get(field.substring(0, dot)) instanceof Map) {
            return value((Map<String, Object>) source.get(field.substring(0, dot)), field.substring(dot + 1));
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Object> values(Object value) {
        if (value == null) {
            return Collections.emptyList();
        }
        return value instanceof List ? (List<Object>) value : List.of(value);
    }

    /**
     * Sort clauses as [field, descending] pairs: "f", {"f": "desc"} or {"f": {"order": "desc"}}.
     */
    @SuppressWarnings("unchecked")
    static List<Object> sortSpec(Object sort) {
        List<Object> spec = new ArrayList<>();
        for (Object clause : values(sort)) {
            if (clause instanceof String) {
                spec.add(new Object[]{clause, false});
                continue;
            }
            ((Map<String, Object>) clause).forEach((field, order) -> {
                Object direction = order instanceof Map ? ((Map<String, Object>) order).get("order") : order;
                spec.add(new Object[]{field, "desc".equalsIgnoreCase(String.valueOf(direction))});
            });
        }
        return spec;
    }

    static int compareBySort(List<Object> sort, EsHit a, EsHit b) {
        for (Object clause : sort) {
            Object[] pair = (Object[]) clause;
            Object va = a.value(pair[0].toString());
            Object vb = b.value(pair[0].toString());
            int c = va == null || vb == null ? Boolean.compare(va == null, vb == null)
                    : (Boolean) pair[1] ? compare(vb, va) : compare(va, vb);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
