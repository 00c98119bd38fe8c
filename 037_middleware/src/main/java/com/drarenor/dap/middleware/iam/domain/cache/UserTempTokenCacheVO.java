package com.drarenor.dap.middleware.iam.domain.cache;

import lombok.Data;

@Data
public class UserTempTokenCacheVO {
    private Long createTime;
    private String value;
}
