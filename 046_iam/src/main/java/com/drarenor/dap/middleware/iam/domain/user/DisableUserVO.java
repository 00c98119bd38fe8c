package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * A user named by id, with an int sid that defaults to 0.
 */
@Data
public class DisableUserVO {
    private String id;
    private int sid;
}
