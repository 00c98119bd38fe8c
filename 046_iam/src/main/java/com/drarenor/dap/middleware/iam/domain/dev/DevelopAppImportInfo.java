package com.drarenor.dap.middleware.iam.domain.dev;

import lombok.Data;

@Data
public class DevelopAppImportInfo {
    private String appId;
    private DevelopApp appInfo;
    /**
     * The language tag given with the imported app, such as "en-US".
     */
    private String language;
}
