package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;

import lombok.Data;

/**
 * An employee of the tenant's EOC org data, with the user bound to it.
 */
@Data
public class EmpInfoVO {
    private String id;
    private String name;
    private String email;
    private String telephone;
    private String userId;
    /**
     * Boxed, so an employee without a status stays null instead of false.
     */
    private Boolean status;
    private UserSimpleVO user;
}
