package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Data;

/**
 * Action of the goods module JSON, as read back.
 */
@Data
public class ActionVO {

    /**
     * Carries ids only, none of DevActionVO's name or conditions.
     */
    private String id;
    private String parentId;
    private String moduleId;
}
