package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.util.List;

/**
 * Users authorized for one app.
 */
@Data
public class AppInfo {
    private String appId;
    /**
     * Users of this app only; the tenant comes from the enclosing AppAuthUserVO.
     */
    private List<String> userIds;
}
