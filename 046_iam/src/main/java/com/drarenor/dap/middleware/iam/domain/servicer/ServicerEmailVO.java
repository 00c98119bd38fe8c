package com.drarenor.dap.middleware.iam.domain.servicer;

import lombok.Data;

@Data
public class ServicerEmailVO {
    private String code;
}
