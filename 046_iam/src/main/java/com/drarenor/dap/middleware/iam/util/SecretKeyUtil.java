/*
 * Encrypts the tenant, system and user ids plus the current millisecond time with AES-CBC under
 * KeyConstant.OTHER, joined by a fixed separator, so repeated calls for the same ids yield
 * different strings.
 */
package com.drarenor.dap.middleware.iam.util;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.AES;

/**
 * <p>Title: SecretKeyUtil</p>
 * <p>Description: SecretKeyUtil</p>
 *
 */
public class SecretKeyUtil {

    public static String getSecretKey(String tenantId, String sysId, String userId) {
        long currentTime = System.currentTimeMillis();
        String content = tenantId +"@#$%^_"+ sysId +"@#$%^_"+userId + "@#$%^_" + currentTime;
        return AES.encryptCBC(content, KeyConstant.OTHER);
    }

}
