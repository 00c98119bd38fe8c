package com.drarenor.dap.middleware.iam.domain.ground.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The registration code and id of a ground deployment.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RegisterInfoVO {
    private String registerCode;
    private Long registerId;
}
