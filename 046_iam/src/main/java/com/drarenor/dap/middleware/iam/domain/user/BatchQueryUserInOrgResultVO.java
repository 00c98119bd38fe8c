package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import lombok.Data;

/**
 * The users found in one org, keyed by the org's sid.
 */
@Data
public class BatchQueryUserInOrgResultVO {
    private Long orgSid;
    private List<UserSimpleVO> users;
}
