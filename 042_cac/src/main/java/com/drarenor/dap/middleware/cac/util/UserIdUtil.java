/*
 * Checks the content of a user id string.
 */
package com.drarenor.dap.middleware.cac.util;

import org.springframework.util.StringUtils;

public class UserIdUtil {
    public static boolean isDrarenor(String id) {
        // True only for a non-empty id that contains "@vendor.example" and has no "$".
        return StringUtils.hasLength(id) && id.contains("@vendor.example") && !id.contains("$");
    }
}
