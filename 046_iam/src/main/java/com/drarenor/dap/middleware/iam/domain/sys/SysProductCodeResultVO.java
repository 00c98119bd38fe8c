package com.drarenor.dap.middleware.iam.domain.sys;

import lombok.Data;

/**
 * The product code and name found for one app id.
 */
@Data
public class SysProductCodeResultVO {
    private String appId;
    private String productCode;
    private String productName;
}
