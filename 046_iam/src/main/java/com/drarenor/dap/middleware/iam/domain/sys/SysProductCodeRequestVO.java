package com.drarenor.dap.middleware.iam.domain.sys;

import java.util.List;

import lombok.Data;

/**
 * The apps, by id, whose product codes are asked for.
 */
@Data
public class SysProductCodeRequestVO {
    private List<String> appIds;
}
