package com.drarenor.dap.middleware.iam.domain.org;

import lombok.Data;

/**
 * Carries only the URI of the default org.
 */
@Data
public class DefaultOrgVO {
    private String orgUri;
}
