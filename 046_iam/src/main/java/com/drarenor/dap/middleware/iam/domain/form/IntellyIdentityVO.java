package com.drarenor.dap.middleware.iam.domain.form;

import com.drarenor.dap.middleware.iam.entity.IntellyIdentityApplication;
import com.drarenor.dap.middleware.domain.AbstractConverter;
import lombok.NoArgsConstructor;
import lombok.Data;

/**
 * An identity application; idFront and idBack hold the two sides of the ID.
 */
@Data
@NoArgsConstructor
public class IntellyIdentityVO extends AbstractConverter<IntellyIdentityApplication> {
    private String idBack;
    private String idCode;
    private String idFront;
    private String idType;
    private String name;
    private String remark;
    private long sid;
    private Long userSid;
    private int status;

    /**
     * Sets only the keys and the status; every ID field stays null.
     */
    public IntellyIdentityVO(long sid, Long userSid, int status) {
        this.sid = sid;
        this.userSid = userSid;
        this.status = status;
    }
}
