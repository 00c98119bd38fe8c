package com.drarenor.dap.middleware.iam.domain.request;

import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationDTO;

import lombok.Data;

/**
 * Filters of the current user's application list.
 */
@Data
public class UserApplicationRequest {
    private String categoryId;
    private String platformCode;
    private Boolean includePlatForm;
    private String excludePlatformCode;
    private Boolean disabled;
    private Boolean showEntry;
    private Boolean showConsole;
    private Boolean expired;
    private Boolean countApiInvoke;
    private String eocEntrance;

    /**
     * Passes each filter on as given, so an unset filter stays null in the condition. The copy
     * goes field by field, so a new filter needs both a field and a setter call here.
     */
    public TenantApplicationDTO toCondition() {
        TenantApplicationDTO dto = new TenantApplicationDTO();
        dto.setCategoryId(categoryId);
        dto.setPlatformCode(platformCode);
        dto.setIncludePlatForm(includePlatForm);
        dto.setExcludePlatformCode(excludePlatformCode);
        dto.setDisabled(disabled);
        dto.setShowEntry(showEntry);
        dto.setShowConsole(showConsole);
        dto.setExpired(expired);
        dto.setCountApiInvoke(countApiInvoke);
        dto.setEocEntrance(eocEntrance);
        return dto;
    }
}
