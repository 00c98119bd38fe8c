package com.drarenor.dap.middleware.omc.domain.mail;

import java.util.List;

/**
 * A borrow notice for one tenant and one email address. Its rows are in list, and each row has its
 * own expireDays.
 */
public class BorrowNoticeVO {

    private Integer expireDays;
    /**
     * The list is stored as given and may be null.
     */
    private List<BorrowNoticeListVO> list;
    private String tenantId;
    private String tenantName;
    private String email;

    public Integer getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(Integer expireDays) {
        this.expireDays = expireDays;
    }

    public List<BorrowNoticeListVO> getList() {
        return list;
    }

    public void setList(List<BorrowNoticeListVO> list) {
        this.list = list;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
