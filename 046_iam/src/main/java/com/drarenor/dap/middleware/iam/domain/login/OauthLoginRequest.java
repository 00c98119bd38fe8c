package com.drarenor.dap.middleware.iam.domain.login;

import java.util.List;

import lombok.Data;

@Data
public class OauthLoginRequest {
    private String accessToken;
    private Boolean admin;
    private String appId;
    private Boolean autoRegister;
    private String callBackUri;
    private String data;
    private String deptId;
    private String email;
    private Boolean enterprise;
    private Boolean eoc;
    private Boolean innerApp;
    private String matchProperty;
    private String method;
    private List<String> orgs;
    private String telephone;
    private String tenantId;
    private Long tenantSid;
    private String thirdUserId;
    private String type;
    private String unionid;
    private String userId;
    private String userName;
    private Boolean validatePersonalInfo;
    /**
     * Primitive, so an absent value reads false.
     */
    private boolean verified;

    /**
     * The getter returns Boolean under the get prefix, so the property is read as getVerified. It
     * never returns null because the field is primitive.
     */
    public Boolean getVerified() {
        return verified;
    }
}
