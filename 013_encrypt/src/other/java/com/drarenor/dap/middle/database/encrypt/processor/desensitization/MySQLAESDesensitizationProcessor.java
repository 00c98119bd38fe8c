/*
 * Encrypts field values with AES into hex ciphertext and decrypts them back, taking the key from
 * the KMS service bean on each call. isEncrypted tries a decryption to decide which state a value
 * is in. As a result, desensitize leaves already-encrypted values unchanged, and revert returns
 * plain values as they are.
 */
package com.drarenor.dap.middle.database.encrypt.processor.desensitization;

import com.drarenor.dap.middle.database.encrypt.annotation.DesensitizationStrategy;
import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationMode;
import com.drarenor.dap.middle.kms.service.KmsService;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.util.SpringBeansUtils;
import com.drarenor.dap.middleware.util.StringUtils;

/**
 * MySQL AES的数据脱敏处理
 */
@DesensitizationStrategy(desensitizationMode = DesensitizationMode.MYSQL_AES)
public class MySQLAESDesensitizationProcessor implements DesensitizationProcessor {


    @Override
    public String desensitize(String field, String value) {
        // Null and empty values are returned before any bean or key lookup.
        if (value == null || value.isEmpty()) {
            return value;
        }

        //如果已加密则不进行处理
        if (!isEncrypted(value)) {
            // The key is looked up on every call, not cached in this class.
            KmsService kmsService = SpringBeansUtils.getBean(KmsService.class);
            String cek = kmsService.findKey("drarenor_aes_key.pem");
            // The hex output is what lets isEncrypted and revert recognise this value later.
            return AES.encryptHex(value, cek);
        }

        return value;
    }

    @Override
    public String revert(String field, String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }

        //已加密则进行解密，未加密取原值
        if (isEncrypted(value)) {
            KmsService kmsService = SpringBeansUtils.getBean(KmsService.class);
            String cek = kmsService.findKey("drarenor_aes_key.pem");
            return AES.decryptHex(value, cek);
        }
        return value;
    }

    /**
     * Ciphertext is hex that decrypts with the key; plain hex such as a phone number does not.
     */
    private static boolean isEncrypted(String value) {
        // Non-hex text counts as plain, with no key lookup.
        if (!StringUtils.isHexadecimal(value)) {
            return false;
        }
        try {
            AES.decryptHex(value, SpringBeansUtils.getBean(KmsService.class).findKey("drarenor_aes_key.pem"));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
