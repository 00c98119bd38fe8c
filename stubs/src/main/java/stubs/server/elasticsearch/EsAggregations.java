package stubs.server.elasticsearch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Aggregations of the Elasticsearch stand-in: terms buckets (with sub-aggregations) and sum.
 * With typed keys the names carry the type prefix the high-level client reads (sterms#, sum#).
 */
final class EsAggregations {

    private EsAggregations() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> aggregate(Map<String, Object> aggs, List<EsHit> hits, boolean typed) {
        Map<String, Object> result = new LinkedHashMap<>();
        aggs.forEach((name, value) -> {
            Map<String, Object> definition = (Map<String, Object>) value;
            Map<String, Object> subs = (Map<String, Object>) definition.getOrDefault("aggs", definition.get("aggregations"));
            if (definition.get("terms") instanceof Map) {
                Map<String, Object> terms = (Map<String, Object>) definition.get("terms");
                Map<Object, List<EsHit>> groups = new LinkedHashMap<>();
                for (EsHit hit : hits) {
                    EsQuery.values(hit.value((String) terms.get("field"))).forEach(key -> groups.computeIfAbsent(key, k -> new ArrayList<>()).add(hit));
                }
                List<Map.Entry<Object, List<EsHit>>> ordered = new ArrayList<>(groups.entrySet());
                ordered.sort((a, b) -> a.getValue().size() != b.getValue().size() ? b.getValue().size() - a.getValue().size()
                        : EsQuery.compare(a.getKey(), b.getKey()));
                int size = terms.get("size") instanceof Number ? ((Number) terms.get("size")).intValue() : 10;
                List<Map<String, Object>> buckets = new ArrayList<>();
                long other = 0;
                for (int i = 0; i < ordered.size(); i++) {
                    if (i >= size) {
                        other += ordered.get(i).getValue().size();
                        continue;
                    }
                    Map<String, Object> bucket = new LinkedHashMap<>();
                    bucket.put("key", ordered.get(i).getKey());
                    bucket.put("doc_count", ordered.get(i).getValue().size());
                    if (subs != null) {
                        bucket.putAll(aggregate(subs, ordered.get(i).getValue(), typed));
                    }
                    buckets.add(bucket);
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("doc_count_error_upper_bound", 0);
                body.put("sum_other_doc_count", other);
                body.put("buckets", buckets);
                boolean numeric = !groups.isEmpty() && groups.keySet().iterator().next() instanceof Number;
                // Double keys also get lterms# here, where Elasticsearch names them dterms#.
                result.put(typed ? (numeric ? "lterms#" : "sterms#") + name : name, body);
            } else if (definition.get("sum") instanceof Map) {
                String field = (String) ((Map<String, Object>) definition.get("sum")).get("field");
                double sum = hits.stream().flatMap(h -> EsQuery.values(h.value(field)).stream())
                        .filter(v -> v instanceof Number).mapToDouble(v -> ((Number) v).doubleValue()).sum();
                result.put(typed ? "sum#" + name : name, Map.of("value", sum));
            } else {
                // Only terms and sum are supported; others, such as avg or date_histogram, give a
                // 400 here, unlike Elasticsearch.
                throw new ElasticsearchStandIn.EsError(400, "parsing_exception", "unsupported aggregation [" + name + "]");
            }
        });
        return result;
    }
}
