package com.drarenor.dap.middleware.iam.domain.roleuser;

import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusOperationUnitVO;
import com.drarenor.dap.middleware.iam.entity.Association;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * A user put into a role for a period, with the operation units the role applies to.
 */
@Data
public class RoleUserVO {
    private long userSid;
    private LocalDateTime effectiveDate;
    private LocalDateTime expiredDate;
    private List<DataPlusOperationUnitVO> operationUnits;

    /**
     * A new link always starts active; the overload then applies the period.
     */
    public Association toEntity() {
        Association association = new Association();
        association.setUserSid(userSid);
        association.setStatus(true);
        // operationUnits is not copied into the link.
        return toEntity(association);
    }

    /**
     * Applies the period to an existing link of the user to the role.
     */
    public Association toEntity(Association association) {
        // Both dates are overwritten on the given link, even with null.
        association.setEffectiveDate(effectiveDate);
        association.setExpiredDate(expiredDate);
        return association;
    }
}
