package com.drarenor.dap.middleware.iam.domain.user;

import lombok.NoArgsConstructor;
import lombok.Data;

@Data
@NoArgsConstructor
public class UserMetadataVO {
    private String catalogId;
    private String hash;
    private String key;
    private String name;
    private long sid;
    private String tenantId;
    private Long tenantSid;
    private String userId;
    private Long userSid;
    private String value;

    /**
     * Leaves sid 0 and hash, name, tenantId and userId null; the long sids are boxed into
     * tenantSid and userSid.
     */
    public UserMetadataVO(String catalogId, String key, String value, long tenantSid, long userSid) {
        this.catalogId = catalogId;
        this.key = key;
        this.value = value;
        this.tenantSid = tenantSid;
        this.userSid = userSid;
    }
}
