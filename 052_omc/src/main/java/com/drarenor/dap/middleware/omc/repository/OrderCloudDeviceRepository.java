package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface OrderCloudDeviceRepository extends BaseEntityRepository<OrderCloudDevice, Long> {

    /**
     * disabled is a primitive boolean, so this lookup always filters on it. findByCodeIn does not
     * filter on it.
     */
    List<OrderCloudDevice> findByCodeAndDisabled(String code, boolean disabled);

    List<OrderCloudDevice> findByCodeIn(List<String> codes);

    List<OrderCloudDevice> findByCodeInAndDisabled(List<String> codes, boolean disabled);

    List<OrderCloudDevice> findByOrderSid(Long orderSid);
}
