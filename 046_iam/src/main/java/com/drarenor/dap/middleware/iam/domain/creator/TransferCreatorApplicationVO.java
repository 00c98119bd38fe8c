package com.drarenor.dap.middleware.iam.domain.creator;

import com.drarenor.dap.middleware.iam.entity.TransferCreatorApplication;
import com.drarenor.dap.middleware.domain.AbstractConverter;
import lombok.Data;

@Data
public class TransferCreatorApplicationVO extends AbstractConverter<TransferCreatorApplication> {
    private String email;
    private String rejectReason;
    /**
     * sid and tenantSid are primitives, so a request without them carries 0, not null.
     */
    private long sid;
    private String telephone;
    private long tenantSid;
    private String verifyCode;
}
