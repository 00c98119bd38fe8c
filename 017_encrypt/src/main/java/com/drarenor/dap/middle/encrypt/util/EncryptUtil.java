package com.drarenor.dap.middle.encrypt.util;

import com.drarenor.dap.middle.encrypt.domain.DapEncryptDTO;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.util.JsonUtils;

import org.springframework.beans.BeanUtils;

/**
 * Encrypts data with an app secret the way the request filter and the response advices do: a
 * simple value as its text, anything else as JSON, AES-CBC with a random IV.
 */
public class EncryptUtil {

    public static DapEncryptDTO encrypt(String appSecret, Object data) {
        String text = BeanUtils.isSimpleProperty(data.getClass()) ? data.toString() : JsonUtils.objToJson(data);
        DapEncryptDTO dto = new DapEncryptDTO();
        dto.seteData(AES.encryptIvCBC(text, appSecret));
        return dto;
    }

    @SuppressWarnings("unchecked")
    public static <T> T decrypt(String appSecret, DapEncryptDTO dto, Class<T> targetType) {
        String text = AES.decryptIvCBC(dto.geteData(), appSecret);
        return String.class.equals(targetType) ? (T) text : JsonUtils.jsonToObj(text, targetType);
    }
}
