package com.drarenor.dap.middleware.iam.domain.roleuser;

import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusOperationUnitVO;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * A user of a role, with its employee and operation units.
 */
@Data
public class RoleUserListVO {
    private long sid;
    private long userSid;
    private String userId;
    private String userName;
    private String empId;
    private String empName;
    /**
     * Primitive boolean, so a link with no status reads as false.
     */
    private boolean status;
    /**
     * Either date may be null; LocalDateTime carries no time zone.
     */
    private LocalDateTime effectiveDate;
    private LocalDateTime expiredDate;
    private List<DataPlusOperationUnitVO> operationUnits;
}
