package com.drarenor.dap.middleware.iam.domain.dev;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Developer apps named by id.
 */
@Data
public class DevAppVO {
    private List<String> appIds;

    /**
     * A missing list is an empty one.
     */
    public void afterPropertiesSet() {
        // The class implements no interface, so this runs only when called directly.
        if (appIds == null) {
            appIds = new ArrayList<>();
        }
    }
}
