package com.drarenor.dap.middleware.iam.support.remote.domain.huawei;

import lombok.Data;

/**
 * Only the user name of the answer is kept.
 */
@Data
public class OAuthUserInfo {
    private String userName;
}
