package com.drarenor.dap.middleware.iam.domain.ground.dto;

import java.util.List;

import lombok.Data;

/**
 * A customer's license purchase together with the goods it covers.
 */
@Data
public class RegisterLicenseDTO {
    private String customerName;
    private String customerSerial;
    private List<RegisterGoodsInfoDTO> purchaseGoodInfo;
    private String purchaseId;
}
