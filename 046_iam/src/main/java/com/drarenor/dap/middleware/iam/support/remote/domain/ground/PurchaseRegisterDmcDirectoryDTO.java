package com.drarenor.dap.middleware.iam.support.remote.domain.ground;

import lombok.Data;

/**
 * A directory. parentId places it under another one.
 */
@Data
public class PurchaseRegisterDmcDirectoryDTO {
    private String id;
    private String name;
    private String parentId;
    private String remark;
}
