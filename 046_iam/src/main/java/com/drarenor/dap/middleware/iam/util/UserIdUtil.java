package com.drarenor.dap.middleware.iam.util;

import org.springframework.util.StringUtils;

public class UserIdUtil {

    private UserIdUtil() {
    }

    /**
     * A user of the vendor's own domain: the id holds "@vendor.example" and is not a tenant's enterprise id ("$").
     */
    public static boolean isDrarenor(String id) {
        // Null or empty ids are never vendor users; any id with $ is excluded.
        return StringUtils.hasLength(id) && id.contains("@vendor.example") && !id.contains("$");
    }
}
