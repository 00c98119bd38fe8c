/*
 * Holds the fields of an IAM token check reply, which DwIamManager.tokenAnalyze fills from JSON.
 * Lombok generates the getters and setters, and the handler copies only the user and tenant ids,
 * sids and names.
 */
package com.drarenor.dap.nest.component.authentication.iam.meta;

import lombok.Getter;
import lombok.Setter;

/**
 * @description iam token验证的响应
 */
@Setter
@Getter
public class DwIamAuthoredUserRsp {

    private long sid;

    private String id;

    private String name;

    private long tenantSid;

    private String tenantId;

    private String tenantName;

    private String identityType;

    private String version;

    private String email;

    private String telephone;

    private String appId;

    private Boolean shared;

    private String tokenType;

    private String tokenExpiresIn;
}
