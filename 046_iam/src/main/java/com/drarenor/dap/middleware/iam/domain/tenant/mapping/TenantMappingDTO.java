/*
 * Carries a tenant mapping between request and service layers and declares which fields Bean
 * Validation requires for each operation group. The class extends AbstractConverter typed to the
 * TenantMapping entity. Besides the ids it holds the display names accountName and companyName,
 * which carry no constraints. Which checks run depends on the group a caller validates with:
 * INSERT, UPDATE, FIND, DELETE or FIND_1.
 */
package com.drarenor.dap.middleware.iam.domain.tenant.mapping;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.iam.constant.ValidatedGroup;
import com.drarenor.dap.middleware.iam.entity.TenantMapping;

import javax.validation.constraints.AssertTrue;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.util.StringUtils;

/**
 * 租户映射数据传输对象
 */
public class TenantMappingDTO extends AbstractConverter<TenantMapping> {
    /**
     * sid is required only for UPDATE, FIND and DELETE, so on INSERT it may be null.
     */
    @NotNull(message = "sid不能为空", groups = {ValidatedGroup.UPDATE.class, ValidatedGroup.FIND.class, ValidatedGroup.DELETE.class})
    private Long sid;

    private Long tenantSid;

    @NotBlank(message = "应用id不能为空", groups = {ValidatedGroup.INSERT.class, ValidatedGroup.UPDATE.class, ValidatedGroup.FIND_1.class})
    private String appId;

    /**
     * companyId and account are each mandatory only in the FIND_1 group, while INSERT and UPDATE
     * use the combined check below instead.
     */
    @NotBlank(message = "公司别不能为空", groups = ValidatedGroup.FIND_1.class)
    private String companyId;

    @NotBlank(message = "账套id不能为空", groups = ValidatedGroup.FIND_1.class)
    private String account;

    //账套名
    private String accountName;

    //公司名
    private String companyName;

    /**
     * Passes when at least one of companyId and account has length: companyId null with account
     * "A01" passes, but both null or both "" fails, and whitespace-only text counts as present.
     */
    @AssertTrue(message = "公司别、账套id不能同时为空", groups = {ValidatedGroup.INSERT.class, ValidatedGroup.UPDATE.class})
    private boolean isNotBothNull() {
        return StringUtils.hasLength(this.companyId) || StringUtils.hasLength(this.account);
    }

    public TenantMappingDTO() {

    }

    /**
     * Leaves sid, accountName and companyName null.
     */
    public TenantMappingDTO(Long tenantSid, String appId, String companyId, String account) {
        this.tenantSid = tenantSid;
        this.appId = appId;
        this.companyId = companyId;
        this.account = account;
    }

    public Long getSid() {
        return this.sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getTenantSid() {
        return this.tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
