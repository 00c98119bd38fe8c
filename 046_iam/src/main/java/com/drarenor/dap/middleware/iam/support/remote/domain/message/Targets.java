package com.drarenor.dap.middleware.iam.support.remote.domain.message;

import lombok.Data;

/**
 * Declares no fields, so it carries no data of its own.
 */
@Data
public class Targets {
}
