/*
 * Extends the basic tenant info with a status string and a mapping switch, and can be built from a
 * Tenant entity through the same merge helper the parent uses.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.entity.Tenant;

/**
 * 租戶申請詳細資料
 */
public class TenantBasicInfoWithStatusVO extends TenantBasicInfoVO {
    /**
     * 租戶狀態，預設為 Create
     */
    private String status = IamConstants.AcceptedStatus.Create.toString();

    /**
     * Boxed, so null is possible and is distinct from false.
     */
    private Boolean enableMapping;// 是否启用映射功能

    public TenantBasicInfoWithStatusVO() {}

    public TenantBasicInfoWithStatusVO(Tenant tenant) {
        // Field initializers have already run, so status holds the Create default when the merge
        // starts; it changes only if the merge writes status.
        this();
        BeanUtils.mergeDifferentTypeObject(tenant, this);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getEnableMapping() {
        return enableMapping;
    }

    public void setEnableMapping(Boolean enableMapping) {
        this.enableMapping = enableMapping;
    }
}
