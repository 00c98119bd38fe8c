package stubs.server.elasticsearch;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A matching document of a search.
 */
class EsHit {

    final EsIndex index;
    final String id;
    final Map<String, Object> source;

    EsHit(EsIndex index, String id, Map<String, Object> source) {
        this.index = index;
        this.id = id;
        this.source = source;
    }

    Object value(String field) {
        if ("_id".equals(field)) {
            return id;
        }
        if ("_size".equals(field)) {
            return index.size(id);
        }
        return EsQuery.value(source, field);
    }

    Map<String, Object> render(List<Object> sort, List<String> excludes) {
        Map<String, Object> hit = new LinkedHashMap<>();
        hit.put("_index", index.name);
        hit.put("_type", "_doc");
        hit.put("_id", id);
        // No scoring: _score is always null, where Elasticsearch scores unsorted queries.
        hit.put("_score", null);
        Map<String, Object> shown = new LinkedHashMap<>(source);
        excludes.forEach(shown::remove);
        hit.put("_source", shown);
        if (!sort.isEmpty()) {
            hit.put("sort", sort.stream().map(s -> value(((Object[]) s)[0].toString())).collect(Collectors.toList()));
        }
        return hit;
    }
}
