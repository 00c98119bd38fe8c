package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * A user without contact or credential fields.
 */
@Data
public class UserExcludeSensitiveInfoVO {
    private Long sid;
    private String id;
    private String name;
    private String comeFrom;
    private Integer type;
}
