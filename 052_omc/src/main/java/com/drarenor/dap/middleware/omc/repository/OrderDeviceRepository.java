package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.OrderDevice;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface OrderDeviceRepository extends BaseEntityRepository<OrderDevice, Long> {

    /**
     * Returns the device serials of one order, or an empty list when there are none.
     */
    List<OrderDevice> findByOrderSid(Long orderSid);
}
