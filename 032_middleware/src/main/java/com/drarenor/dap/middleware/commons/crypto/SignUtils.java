package com.drarenor.dap.middleware.commons.crypto;

import cn.hutool.crypto.SecureUtil;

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
import java.util.stream.Stream;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.springframework.util.StringUtils;

/**
 * Request signatures, as {@code EncryptService.sign} makes them: HMAC-SHA256 with a secret, URL-safe
 * Base64, over the signature arguments (all but {@code sign}), the query parameters and the fields of
 * a JSON object body, each as {@code k=v} in key order joined by {@code &}, the three joined by
 * {@code &}. {@link #sign} (hex) signs responses.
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
     * The {@code sign} of signature arguments over their {@link #content}.
     */
    public static String signArgs(String secret, String content) {
        return SecureUtil.hmacSha256(secret).digestBase64(content, StandardCharsets.UTF_8, true);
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
        Map<String, Object> args = new TreeMap<>(signInfo);
        args.remove(SIGN);
        String fields = body != null && body.trim().startsWith("{") ? join(JsonUtils.jsonToObj(body, Map.class)) : body;
        return Stream.of(join(args), query == null ? null : join(query), fields)
                .filter(StringUtils::hasLength).collect(Collectors.joining("&"));
    }

    private static String join(Map<String, ?> params) {
        return new TreeMap<>(params).entrySet().stream().filter(e -> e.getValue() != null)
                .map(e -> e.getKey() + "=" + (e.getValue() instanceof String ? e.getValue() : sortParam(e.getValue())))
                .collect(Collectors.joining("&"));
    }

    public static boolean verify(Map<String, ?> signInfo, String secret) {
        return verify(signInfo, secret, null, null);
    }

    public static boolean verify(Map<String, ?> signInfo, String secret, Map<String, String> query, String body) {
        Object sign = signInfo.get(SIGN);
        if (sign == null || secret == null) {
            return false;
        }
        String expected = signArgs(secret, content(signInfo, query, body));
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                sign.toString().getBytes(StandardCharsets.UTF_8));
    }
}
