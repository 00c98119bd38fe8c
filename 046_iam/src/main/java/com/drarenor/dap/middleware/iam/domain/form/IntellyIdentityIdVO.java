package com.drarenor.dap.middleware.iam.domain.form;

import lombok.Data;

/**
 * A user's ID code and name; userSid stays null when not set.
 */
@Data
public class IntellyIdentityIdVO {
    private String idCode;
    private Long userSid;
    private String name;
}
