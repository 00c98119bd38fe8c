package com.drarenor.dap.middleware.iam.support.remote.domain.ad;

import lombok.Data;

/**
 * An AD directory entry.
 */
@Data
public class BaseAd {
    /**
     * Shared by users and units: the entry's full directory path.
     */
    private String distinguishedName;
}
