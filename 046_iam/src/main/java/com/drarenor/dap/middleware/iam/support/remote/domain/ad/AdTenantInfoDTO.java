package com.drarenor.dap.middleware.iam.support.remote.domain.ad;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * AD users or organizational units of a company to sync to EOC.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AdTenantInfoDTO {
    /**
     * The users and units listed belong to the company named by companyId.
     */
    private String companyId;
    private List<AdUser> users;
    private List<AdOu> ous;
}
