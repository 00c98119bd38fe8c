package com.drarenor.dap.nest.infrastructure.middleware.kafka.producer;

import com.drarenor.dap.nest.kernel.core.config.DwProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * Kafka producer settings from the property store: dw.kafka.producer.&lt;name&gt;.&lt;kafka setting&gt;.
 */
public class DwKafkaProducerProcessor {

    private static final String Prefix = "dw.kafka.producer.";
    /**
     * The nest's own switches under a producer's name, not Kafka settings.
     */
    private static final Set<String> OwnKeys = Set.of("enabled", "recreate");

    private DwKafkaProducerProcessor() {
    }

    /**
     * @return the settings of each named producer
     */
    public static Map<String, Properties> getPropertiesMap() {
        Map<String, Properties> propertiesMap = new HashMap<>();
        // Iterates while holding the map's own lock, which keeps out only writers that lock the
        // same map object.
        synchronized (DwProperty.getPropertyMap()) {
            DwProperty.getPropertyMap().forEach((key, value) -> {
                // The first dot after the prefix ends the producer name.
                // "dw.kafka.producer.log.bootstrap.servers" gives producer "log" and setting
                // "bootstrap.servers". A key with no later dot gives -1 and is skipped.
                int dot = key.indexOf('.', Prefix.length());
                if (key.startsWith(Prefix) && dot > 0 && null != value && !OwnKeys.contains(key.substring(dot + 1))) {
                    // Values are stored as strings. A producer that has only its own switches set
                    // gets no entry.
                    propertiesMap.computeIfAbsent(key.substring(Prefix.length(), dot), name -> new Properties()).put(key.substring(dot + 1), value.toString());
                }
            });
        }
        return propertiesMap;
    }

    /**
     * Adds the String serializers unless set.
     */
    public static Properties wrapProperties(Properties properties) {
        properties.putIfAbsent(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        properties.putIfAbsent(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        return properties;
    }
}
