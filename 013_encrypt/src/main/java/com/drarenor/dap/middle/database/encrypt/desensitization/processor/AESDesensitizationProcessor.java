/*
 * AES-backed processor registered for the AES mode: desensitize turns plaintext into hex
 * ciphertext and revert turns it back, both with the key KeyConstant.DRARENOR. Null or empty
 * values pass through untouched, and each crypto failure is logged and answered with the input
 * itself.
 */
package com.drarenor.dap.middle.database.encrypt.desensitization.processor;

import com.drarenor.dap.middle.database.encrypt.annotation.DesensitizationStrategy;
import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationModeEnum;
import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DesensitizationStrategy(mode = DesensitizationModeEnum.AES)
public class AESDesensitizationProcessor implements DesensitizationProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(AESDesensitizationProcessor.class);

    @Override
    public String desensitize(String method, String field, String value) {
        if (value != null && !value.isEmpty()) {
            try {
                // A successful trial decryption means the value is already ciphertext, so it is
                // returned as is; this keeps repeated calls from encrypting twice.
                AES.decryptHex(value, KeyConstant.DRARENOR);
                //如果已经是加密字符串则直接返回
                LOGGER.info("===>{}方法参数{}字段已经AES加密,密文:{}", new String[]{method, field, value});
                return value;
            } catch (Exception e) {
                //是目标方法参数,使用aes加密
                try {
                    // Reached only when trial decryption fails, which is taken to mean plaintext.
                    return AES.encryptHex(value, KeyConstant.DRARENOR);
                } catch (Exception ex) {
                    LOGGER.error("===>{}方法参数{}字段已经AES加密异常", new String[]{method, field});
                    return value;
                }
            }
        } else {
            return value;
        }
    }

    @Override
    public String revert(String method, String field, String value) {
        if (value != null && !value.isEmpty()) {
            try {
                //是目标方法参数,使用aes解密
                return AES.decryptHex(value, KeyConstant.DRARENOR);
            } catch (Exception ex) {
                // On failure the stored value is returned unchanged, so callers may receive
                // ciphertext instead of an exception.
                LOGGER.error("===>{}{}方法返回字段已经AES解密异常,值:{}", new String[]{method, field, value});
                return value;
            }
        } else {
            return value;
        }
    }
}
