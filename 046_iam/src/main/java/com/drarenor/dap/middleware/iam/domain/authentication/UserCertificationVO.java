package com.drarenor.dap.middleware.iam.domain.authentication;

import lombok.Data;

/**
 * A user's certification details: name, mobile and address.
 */
@Data
public class UserCertificationVO {
    private String address;
    private String mobile;
    private String name;
}
