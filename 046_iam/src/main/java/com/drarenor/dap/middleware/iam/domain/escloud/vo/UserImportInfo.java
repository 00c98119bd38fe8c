package com.drarenor.dap.middleware.iam.domain.escloud.vo;

import com.drarenor.dap.middleware.iam.domain.user.UserInfo;

import lombok.Data;

/**
 * A user (and the user's tenant) imported from another system.
 */
@Data
public class UserImportInfo extends UserInfo {
    private String oldId;
    private boolean enterprise;
    private String tenantId;
    private String tenantName;
    private String tenantEmail;
    private String tenantTelephone;
    private String contacts;
    private String customerFullNameCH;
    private String customerFullNameEN;
    private String potentialCustomerId;
    private String customId;
    private String taxNo;
    /**
     * mappingInfo and the tenant fields travel with the inherited user fields; enterprise reads
     * false unless set.
     */
    private MappingInfo mappingInfo;
}
