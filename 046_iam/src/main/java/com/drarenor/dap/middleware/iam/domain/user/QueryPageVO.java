/*
 * Holds paging, filter and sort options for a user query. The page defaults are filled in at
 * construction, and every other field stays null until a setter fills it.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import java.time.LocalDateTime;

public class QueryPageVO {
    /**
     * A fresh instance asks for page 1 with 10 entries per page. Calling setPageCount or
     * setPageNumber with null replaces these defaults with null rather than restoring them.
     */
    private Long pageCount = 10L;
    private Long pageNumber = 1L;
    private String content;
    /**
     * userType and type are Integer wrappers, so they start null and stay distinct from zero.
     */
    private Integer userType;
    private Integer type;
    private String comeFrom;
    /**
     * tenantSid and tenantId are set independently, and nothing in this class keeps them pointing
     * at the same tenant.
     */
    private Long tenantSid;
    private String tenantId;
    /**
     * withOrg is a Boolean, so it may be null as well as true or false.
     */
    private Boolean withOrg;
    private String roleContent;
    private String orgContent;
    private String orderBy;
    /**
     * joinStart and joinEnd are LocalDateTime values without a time zone, and the class does not
     * require joinStart to come before joinEnd.
     */
    private LocalDateTime joinStart;
    private LocalDateTime joinEnd;


    public Long getPageCount() {
        return pageCount;
    }

    public void setPageCount(Long pageCount) {
        this.pageCount = pageCount;
    }

    public Long getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Long pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Boolean getWithOrg() {
        return withOrg;
    }

    public void setWithOrg(Boolean withOrg) {
        this.withOrg = withOrg;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getRoleContent() {
        return roleContent;
    }

    public void setRoleContent(String roleContent) {
        this.roleContent = roleContent;
    }

    public String getOrgContent() {
        return orgContent;
    }

    public void setOrgContent(String orgContent) {
        this.orgContent = orgContent;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public LocalDateTime getJoinStart() {
        return joinStart;
    }

    public void setJoinStart(LocalDateTime joinStart) {
        this.joinStart = joinStart;
    }

    public LocalDateTime getJoinEnd() {
        return joinEnd;
    }

    public void setJoinEnd(LocalDateTime joinEnd) {
        this.joinEnd = joinEnd;
    }
}
