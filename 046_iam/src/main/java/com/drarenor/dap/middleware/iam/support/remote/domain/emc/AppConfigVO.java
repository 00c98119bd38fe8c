package com.drarenor.dap.middleware.iam.support.remote.domain.emc;

import lombok.Data;

/**
 * Links an app id to a suite id and a sys id.
 */
@Data
public class AppConfigVO {
    private String appId;
    private String suiteId;
    private String sysId;
}
