package com.drarenor.dap.middleware.iam.support.remote.domain.eoc;

import com.drarenor.dap.middleware.iam.entity.User;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The tenant and owner EOC's organization data is set up for.
 */
@Data
@NoArgsConstructor
public class AutoEOCVO {
    private long tenantSid;
    private String userId;
    private String userName;

    /**
     * Copies only the owner's id and name. The User object itself is not kept.
     */
    public AutoEOCVO(long tenantSid, User owner) {
        this.tenantSid = tenantSid;
        this.userId = owner.getId();
        this.userName = owner.getName();
    }
}
