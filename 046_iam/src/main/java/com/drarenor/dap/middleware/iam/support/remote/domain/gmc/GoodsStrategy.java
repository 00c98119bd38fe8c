package com.drarenor.dap.middleware.iam.support.remote.domain.gmc;

import lombok.Data;

/**
 * Declares no fields, so it carries no data of its own.
 */
@Data
public class GoodsStrategy {
}
