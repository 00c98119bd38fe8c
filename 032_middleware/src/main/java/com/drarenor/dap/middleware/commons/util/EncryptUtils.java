package com.drarenor.dap.middleware.commons.util;

import cn.hutool.core.date.DatePattern;

import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.crypto.SignUtils;
import com.drarenor.dap.middleware.domain.DapSign;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.UUID;

/**
 * Client side of signed and encrypted calls with an app secret.
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * Signature arguments (JSON for a sign header) over the given fields, which the receiver puts
     * back into the arguments before verifying.
     */
    public static String sign(String secret, Map<String, ?> params) {
        DapSign sign = newSign();
        Map<String, Object> info = JsonUtils.objToMap(sign);
        info.putAll(params);
        sign.setSign(SignUtils.signArgs(secret, SignUtils.content(info, null, null)));
        return JsonUtils.objToJson(sign);
    }

    /**
     * Signature arguments (JSON for a sign header) over the query parameters and the body.
     */
    public static String sign(String secret, Map<String, String> query, Object body) {
        DapSign sign = newSign();
        String bodyText = body == null ? null : SignUtils.sortParam(body);
        sign.setSign(SignUtils.signArgs(secret, SignUtils.content(JsonUtils.objToMap(sign), query, bodyText)));
        return JsonUtils.objToJson(sign);
    }

    /**
     * The encrypted data ({@code eData}) of a text.
     */
    public static String encrypt(String secret, String data) {
        return AES.encryptIvCBC(data, secret);
    }

    /**
     * The encrypted data of an object's JSON, which decrypt reads back.
     */
    public static String encrypt(String secret, Object data) {
        return encrypt(secret, JsonUtils.objToJson(data));
    }

    /**
     * Decrypts {@code eData}, given as is or as a JSON string, and reads the JSON it holds.
     */
    public static <T> T decrypt(String secret, String eData, Class<T> type) {
        String data = eData.startsWith("\"") ? JsonUtils.jsonToObj(eData, String.class) : eData;
        return JsonUtils.jsonToObj(AES.decryptIvCBC(data, secret), type);
    }

    private static DapSign newSign() {
        DapSign sign = new DapSign();
        sign.setTimestamp(LocalDateTime.now().format(DatePattern.PURE_DATETIME_FORMATTER));
        sign.setNonce(UUID.randomUUID().toString().replace("-", ""));
        return sign;
    }
}
