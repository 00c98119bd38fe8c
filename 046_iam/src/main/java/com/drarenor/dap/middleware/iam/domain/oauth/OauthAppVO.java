package com.drarenor.dap.middleware.iam.domain.oauth;

import com.drarenor.dap.middleware.iam.entity.OauthApp;

import lombok.Data;

/**
 * An OAuth client app of a tenant as registered or listed.
 */
@Data
public class OauthAppVO {
    private Long sid;
    private String id;
    private String name;
    private String secret;
    private String logoImage;
    private String description;
    private String callbackUrl;
    private String sysId;
    private Integer platform;
    private long tenantSid;
    private long ownerUserSid;

    /**
     * Builds a new entity from every field; tenantSid and ownerUserSid go as 0 when unset.
     */
    public OauthApp generateEntity() {
        OauthApp app = new OauthApp();
        // sid is copied only when given, so a new app keeps the entity's default sid.
        if (sid != null) {
            app.setSid(sid);
        }
        app.setId(id);
        app.setName(name);
        app.setSecret(secret);
        app.setLogoImage(logoImage);
        app.setDescription(description);
        app.setCallbackUrl(callbackUrl);
        app.setSysId(sysId);
        app.setPlatform(platform);
        app.setTenantSid(tenantSid);
        app.setOwnerUserSid(ownerUserSid);
        return app;
    }
}
