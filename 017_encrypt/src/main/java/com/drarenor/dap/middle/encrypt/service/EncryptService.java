package com.drarenor.dap.middle.encrypt.service;

import com.drarenor.dap.middle.encrypt.domain.DapEncryptDTO;
import com.drarenor.dap.middle.encrypt.domain.DapSignInfo;

import java.util.HashMap;

/**
 * Encryption and signing resolve the app secret from the token and app token passed in. Decryption
 * instead takes them from the current HTTP request.
 */
public interface EncryptService {

    /**
     * 加密
     *
     * @param token
     * @param appToken
     * @param data
     * @return
     */
    DapEncryptDTO encrypt(String token, String appToken, Object data);

    /**
     * 配置接口有加密时使用
     * 当前方法用于第三方系统签名计算使用
     *
     * @param token
     * @param appToken
     * @param bean
     * @param requestParam
     * @return
     */
    DapSignInfo sign(String token, String appToken, Object bean, HashMap<String, String> requestParam);

    /**
     * 获取解密数据
     *
     * @param encryptData 加密数据
     * @return 目标类型的实体数据
     */
    <T> T getDecryptData(DapEncryptDTO encryptData, Class<T> targetType);
}
