package com.drarenor.dap.middleware.iam.support.remote.domain.ad;

import lombok.Data;

/**
 * An AD organizational unit.
 */
@Data
public class AdOu extends BaseAd {
    /**
     * The unit's own id and name. distinguishedName comes from BaseAd.
     */
    private String id;
    private String name;
    private String managedBy;
}
