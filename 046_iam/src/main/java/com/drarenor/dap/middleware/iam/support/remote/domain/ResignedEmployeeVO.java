package com.drarenor.dap.middleware.iam.support.remote.domain;

import java.util.List;

import lombok.Data;

/**
 * A list answer together with its status text.
 */
@Data
public class ResignedEmployeeVO {
    private List<ResignedEmployeeDataVO> data;
    private String status;
}
