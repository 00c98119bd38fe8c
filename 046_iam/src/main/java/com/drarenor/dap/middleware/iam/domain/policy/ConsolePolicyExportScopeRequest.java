/*
 * Request describing which permission data to export: app ids, a scope, a tenant, concrete sids
 * and an export-all flag. It can be converted into a ConsolePolicyExportScopeVO.
 */
package com.drarenor.dap.middleware.iam.domain.policy;

import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 导出的范围对象
 *
 */
public class ConsolePolicyExportScopeRequest {


    /**
     * 应用id集合
     */
    private List<String> appIds;

    /**
     * 对象范围
     */
    private String scope;

    /**
     * 租户sid
     */
    private Long tenantSid;

    /**
     * 真实的sid集合
     */
    private List<Long> actualSids;

    /**
     * 是否导出全部
     */
    private Boolean exportAll;

    private String remark;

    /**
     * Copies through Spring BeanUtils, which sets only target properties with a matching name and
     * a compatible type. List fields are copied as references, so both objects share the same
     * lists.
     */
    public ConsolePolicyExportScopeVO toVO() {
        ConsolePolicyExportScopeVO consolePolicyExportScopeVO = new ConsolePolicyExportScopeVO();
        BeanUtils.copyProperties(this, consolePolicyExportScopeVO);
        return consolePolicyExportScopeVO;
    }

    public List<String> getAppIds() {
        return appIds;
    }

    public void setAppIds(List<String> appIds) {
        this.appIds = appIds;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public List<Long> getActualSids() {
        return actualSids;
    }

    public void setActualSids(List<Long> actualSids) {
        this.actualSids = actualSids;
    }

    public Boolean getExportAll() {
        return exportAll;
    }

    public void setExportAll(Boolean exportAll) {
        this.exportAll = exportAll;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
