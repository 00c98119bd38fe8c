package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.request.DeviceExpiringVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDeviceVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Device serials of orders and pre-orders.
 */
@Mapper
public interface DeviceMapper {

    /**
     * No paging arguments, so an export returns every matching row.
     */
    List<OrderDeviceVO> findDevicesExport(@Param("condition") OrderDeviceVO condition, @Param("orderBy") String orderBy);

    List<DeviceExpiringVO> findExpiringDevices();

    /**
     * Takes tenant ids (strings), not tenant sids.
     */
    List<DeviceExpiringVO> findTenantDeviceTotal(@Param("tenantIds") List<String> tenantIds);
}
