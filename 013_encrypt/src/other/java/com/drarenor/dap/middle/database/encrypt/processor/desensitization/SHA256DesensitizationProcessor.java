/*
 * Replaces a value with its SHA-256 digest on write and gives no way back on read; the annotation
 * binds it to DesensitizationMode.SHA256.
 */
package com.drarenor.dap.middle.database.encrypt.processor.desensitization;

import com.drarenor.dap.middle.database.encrypt.annotation.DesensitizationStrategy;
import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationMode;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;

/**
 * SHA256的数据脱敏处理
 */
@DesensitizationStrategy(desensitizationMode = DesensitizationMode.SHA256)
public class SHA256DesensitizationProcessor implements DesensitizationProcessor {

    @Override
    public String desensitize(String field, String value) {
        // Null and empty input skip hashing and come back unchanged, so a missing value stays
        // missing.
        if (value == null || value.isEmpty()) {
            return value;
        }

        // SHA-256 is deterministic, so equal inputs give equal stored values and can still be
        // matched.
        return DigestUtils.sha256(value);

    }

    @Override
    public String revert(String field, String value) {
        //SHA256是一种单向哈希算法,不支持还原为明文,该函数会将输入原样返回
        return value;
    }
}
