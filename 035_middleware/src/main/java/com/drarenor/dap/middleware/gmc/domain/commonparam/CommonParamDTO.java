package com.drarenor.dap.middleware.gmc.domain.commonparam;

import lombok.Data;

/**
 * It has no fields, so any two instances compare equal.
 */
@Data
public class CommonParamDTO {
}
