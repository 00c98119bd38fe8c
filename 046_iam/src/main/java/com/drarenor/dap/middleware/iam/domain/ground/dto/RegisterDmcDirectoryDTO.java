package com.drarenor.dap.middleware.iam.domain.ground.dto;

import lombok.Data;

/**
 * A directory to register, nested under the directory given by parentId.
 */
@Data
public class RegisterDmcDirectoryDTO {
    private String id;
    private String name;
    private String parentId;
    private String remark;
}
