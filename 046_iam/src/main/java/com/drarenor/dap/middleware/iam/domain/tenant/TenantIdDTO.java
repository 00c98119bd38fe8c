/*
 * Tenant lookup holding sid, id and deploy areas as DeployAreaEnum values; TenantIdRequest.toDTO
 * builds it from raw strings.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.domain.DeployAreaEnum;

import java.util.List;

public class TenantIdDTO {
    private Long sid;

    /**
     * 租戶 id
     */
    private String id;

    /**
     * 部署區域
     */
    private List<DeployAreaEnum> deployAreas;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * When built by TenantIdRequest.toDTO this list is never null and holds no null entries,
     * though it may be empty.
     */
    public List<DeployAreaEnum> getDeployAreas() {
        return deployAreas;
    }

    public void setDeployAreas(List<DeployAreaEnum> deployAreas) {
        this.deployAreas = deployAreas;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }
}
