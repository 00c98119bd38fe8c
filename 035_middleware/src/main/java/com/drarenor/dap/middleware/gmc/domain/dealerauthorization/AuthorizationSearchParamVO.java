/*
 * Plain holder for authorization search filters, with one private field per filter and a matching
 * getter and setter. It has no logic, validation or defaults, so every field starts null and keeps
 * whatever the caller or a binding framework sets.
 */
package com.drarenor.dap.middleware.gmc.domain.dealerauthorization;

public class AuthorizationSearchParamVO {
    /**
     * Two tenant filters sit side by side: tenantSid is a Long and tenantId a String, and nothing
     * here ties one to the other, so a caller may set either, both or neither.
     */
    private Long tenantSid;
    private String tenantId;
    private String tenantContent;
    private String id;
    private String goodsContent;
    private String createUser;
    /**
     * These four bounds are kept as raw strings. Nothing here parses them or checks that a start
     * comes before its end, so their format and order are left to the code that reads them.
     */
    private String contractBeginDateStart;
    private String contractBeginDateEnd;
    private String contractEndDateStart;
    private String contractEndDateEnd;
    /**
     * Like id, held as free text with no trimming or case change.
     */
    private String authorizationCode;

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantContent() {
        return tenantContent;
    }

    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getContractBeginDateStart() {
        return contractBeginDateStart;
    }

    public void setContractBeginDateStart(String contractBeginDateStart) {
        this.contractBeginDateStart = contractBeginDateStart;
    }

    public String getContractBeginDateEnd() {
        return contractBeginDateEnd;
    }

    public void setContractBeginDateEnd(String contractBeginDateEnd) {
        this.contractBeginDateEnd = contractBeginDateEnd;
    }

    public String getContractEndDateStart() {
        return contractEndDateStart;
    }

    public void setContractEndDateStart(String contractEndDateStart) {
        this.contractEndDateStart = contractEndDateStart;
    }

    public String getContractEndDateEnd() {
        return contractEndDateEnd;
    }

    public void setContractEndDateEnd(String contractEndDateEnd) {
        this.contractEndDateEnd = contractEndDateEnd;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }
}
