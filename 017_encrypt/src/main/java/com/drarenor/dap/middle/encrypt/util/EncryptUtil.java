package com.drarenor.dap.middle.encrypt.util;

import cn.hutool.core.util.PrimitiveArrayUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.SymmetricCrypto;

import com.drarenor.dap.middle.encrypt.domain.DapEncryptDTO;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.Arrays;
import java.util.Base64;

import org.springframework.beans.BeanUtils;

/**
 * Encrypts data with an app secret the way the request filter and the response advices do: a
 * simple value as its text, anything else as JSON, AES-CBC with the IV ahead of the data.
 */
public class EncryptUtil {

    /**
     * data must not be null. A simple value is encrypted as its toString(), so a String goes in
     * without JSON quotes.
     */
    public static DapEncryptDTO encrypt(String appSecret, Object data) {
        String text = BeanUtils.isSimpleProperty(data.getClass()) ? data.toString() : JsonUtils.objToJson(data);
        // The IV comes from an HMAC of the text, so the same data gives the same eData: sign encrypts
        // the body again, and its signature must cover the eData that encrypt gave to be sent.
        byte[] iv = Arrays.copyOf(SecureUtil.hmacSha256(appSecret).digest(text), 16);
        byte[] encrypted = new SymmetricCrypto("AES/CBC/PKCS5Padding", AesUtil.fillKey(appSecret)).setIv(iv).encrypt(text);
        DapEncryptDTO dto = new DapEncryptDTO();
        // eData is Base64 of the 16 IV bytes followed by the ciphertext. For example, 5 bytes of
        // text pad to one 16-byte block: 16 + 16 = 32 bytes, which is 44 Base64 characters.
        dto.seteData(Base64.getEncoder().encodeToString(PrimitiveArrayUtil.addAll(iv, encrypted)));
        return dto;
    }

    @SuppressWarnings("unchecked")
    public static <T> T decrypt(String appSecret, DapEncryptDTO dto, Class<T> targetType) {
        String text = AES.decryptIvCBC(dto.geteData(), appSecret);
        // A String target gets the text as it is. Any other type is parsed from JSON.
        return String.class.equals(targetType) ? (T) text : JsonUtils.jsonToObj(text, targetType);
    }
}
