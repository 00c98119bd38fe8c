package com.drarenor.dap.middleware.commons.crypto;

import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

/**
 * Request signatures: HMAC-SHA256 (hex) with a secret over a canonical text. The text of the
 * signature arguments (all but {@code sign}) and the query parameters is {@code k=v} joined by
 * {@code &} in key order, followed by {@code &} and the canonical body when there is one.
 */
public final class SignUtils {

    public static final String SIGN = "sign";

    private static final ObjectMapper SORTED = JsonUtils.createObjectMapper()
            .enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS);

    private SignUtils() {
    }

    public static String sign(String secret, String data) {
        return new HmacUtils(HmacAlgorithms.HMAC_SHA_256, secret.getBytes(StandardCharsets.UTF_8)).hmacHex(data);
    }

    /**
     * JSON of an object, or of a JSON text, with the keys of every object sorted; other text as is.
     */
    public static String sortParam(Object param) {
        try {
            JsonNode node;
            if (param instanceof String) {
                String text = ((String) param).trim();
                if (!text.startsWith("{") && !text.startsWith("[")) {
                    return (String) param;
                }
                node = SORTED.readTree(text);
            } else {
                node = SORTED.valueToTree(param);
            }
            return SORTED.writeValueAsString(SORTED.treeToValue(node, Object.class));
        } catch (JsonProcessingException e) {
            return String.valueOf(param);
        }
    }

    public static String content(Map<String, ?> signInfo, Map<String, String> query, String body) {
        Map<String, Object> all = new TreeMap<>();
        signInfo.forEach((k, v) -> {
            if (v != null && !SIGN.equals(k)) {
                all.put(k, v);
            }
        });
        if (query != null) {
            all.putAll(query);
        }
        String text = all.entrySet().stream()
                .map(e -> e.getKey() + "=" + (e.getValue() instanceof String ? e.getValue() : sortParam(e.getValue())))
                .collect(Collectors.joining("&"));
        return body == null || body.isEmpty() ? text : text + "&" + body;
    }

    public static boolean verify(Map<String, ?> signInfo, String secret) {
        return verify(signInfo, secret, null, null);
    }

    public static boolean verify(Map<String, ?> signInfo, String secret, Map<String, String> query, String body) {
        Object sign = signInfo.get(SIGN);
        if (sign == null || secret == null) {
            return false;
        }
        String expected = sign(secret, content(signInfo, query, body));
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                sign.toString().getBytes(StandardCharsets.UTF_8));
    }
}
