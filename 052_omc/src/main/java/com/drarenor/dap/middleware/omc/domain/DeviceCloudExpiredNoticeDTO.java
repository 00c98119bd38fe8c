package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;

import java.util.List;

/**
 * The expired cloud devices of one tenant, with that tenant's id and name. The list is null until
 * set.
 */
public class DeviceCloudExpiredNoticeDTO {

    private String tenantId;
    private List<OrderCloudDeviceVO> expiredDevices;
    private String tenantName;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public List<OrderCloudDeviceVO> getExpiredDevices() {
        return expiredDevices;
    }

    public void setExpiredDevices(List<OrderCloudDeviceVO> expiredDevices) {
        this.expiredDevices = expiredDevices;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}
