package com.drarenor.dap.middleware.iam.domain.tenant.isv.credential;

import lombok.Data;

@Data
public class IsvCredentialExcelVO {
}
