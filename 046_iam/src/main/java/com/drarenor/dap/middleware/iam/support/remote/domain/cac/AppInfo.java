package com.drarenor.dap.middleware.iam.support.remote.domain.cac;

import java.util.List;

import lombok.Data;

/**
 * An app with its authorized users.
 */
@Data
public class AppInfo {
    private String appId;
    /**
     * Only user ids are carried, not the users' other data.
     */
    private List<String> userIds;
}
