package stubs.server.elasticsearch;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One index of the Elasticsearch stand-in: settings, mappings, aliases and its documents.
 */
class EsIndex {

    final String name;
    final String uuid = UUID.randomUUID().toString();
    final Map<String, Object> settings = new LinkedHashMap<>();
    final Map<String, Object> mappings = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> aliases = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
    private final Map<String, Integer> sizes = new HashMap<>();
    long deleted;

    EsIndex(String name) {
        this.name = name;
    }

    /**
     * Merges the settings, mappings and aliases of a template or create request.
     */
    @SuppressWarnings("unchecked")
    void apply(Map<String, Object> definition) {
        Map<String, Object> given = (Map<String, Object>) definition.getOrDefault("settings", Map.of());
        settings.putAll(given.get("index") instanceof Map ? (Map<String, Object>) given.get("index") : given);
        Map<String, Object> mapping = (Map<String, Object>) definition.getOrDefault("mappings", Map.of());
        mapping.forEach((key, value) -> {
            if ("properties".equals(key) && mappings.get(key) instanceof Map) {
                ((Map<String, Object>) mappings.get(key)).putAll((Map<String, Object>) value);
            } else {
                mappings.put(key, value instanceof Map ? new LinkedHashMap<>((Map<String, Object>) value) : value);
            }
        });
        ((Map<String, Object>) definition.getOrDefault("aliases", Map.of())).forEach((alias, props) ->
                aliases.put(alias.replace("{index}", name), props instanceof Map ? (Map<String, Object>) props : new HashMap<>()));
    }

    boolean put(String id, Map<String, Object> source) {
        boolean created = docs.put(id, source) == null;
        // Counted on the re-serialized JSON, so it can differ from the sent bytes that
        // Elasticsearch's _size field counts.
        sizes.put(id, ElasticsearchStandIn.JSON.valueToTree(source).toString().getBytes(StandardCharsets.UTF_8).length);
        return created;
    }

    void remove(String id) {
        docs.remove(id);
        sizes.remove(id);
        deleted++;
    }

    /**
     * The size of a stored source, readable as the field _size when the mapping enables it.
     */
    @SuppressWarnings("unchecked")
    Integer size(String id) {
        Object size = mappings.get("_size");
        return size instanceof Map && Boolean.TRUE.equals(((Map<String, Object>) size).get("enabled")) ? sizes.get(id) : null;
    }

    long bytes() {
        return sizes.values().stream().mapToLong(Integer::longValue).sum();
    }

    /**
     * The mapped type of a (dotted) field, or null when it is not mapped.
     */
    @SuppressWarnings("unchecked")
    String type(String field) {
        Map<String, Object> node = mappings;
        for (String part : field.split("\\.")) {
            Object properties = node.get("properties");
            if (!(properties instanceof Map) || !(((Map<String, Object>) properties).get(part) instanceof Map)) {
                return null;
            }
            node = (Map<String, Object>) ((Map<String, Object>) properties).get(part);
        }
        return (String) node.get("type");
    }
}
