/*
 * Fills in the area of cloud devices that have none. updateCloudDeviceArea loads every device, and
 * for each one with a null area it asks OrderCloudDeviceService for the strategy attributes of the
 * device's order and copies that area over. Changed devices are collected and saved in one saveAll
 * call at the end, so devices that already had an area are never rewritten.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.omc.domain.DeviceAttributeVO;
import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.drarenor.dap.middleware.omc.repository.OrderCloudDeviceRepository;
import com.drarenor.dap.middleware.omc.service.business.OrderCloudDeviceService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
@Order(43707)
public class UpgradeDatabaseV43706ToV43707Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43706ToV43707Service.class);

    @Autowired
    private OrderCloudDeviceRepository cloudDeviceRepository;

    @Autowired
    private OrderCloudDeviceService orderCloudDeviceService;


    @Override
    public String version() {
        return "4.37.7.0";
    }

    @Override
    public void update() {
        updateCloudDeviceArea();
    }

    private void updateCloudDeviceArea(){
        List<OrderCloudDevice> all = cloudDeviceRepository.findAll();
        logger.info("开始更新云端设备区域信息，all数量：{}", all.size());
        List<OrderCloudDevice> changed = new ArrayList<>();
        for (OrderCloudDevice orderCloudDevice : all) {
            if (orderCloudDevice.getArea() != null){
                // 区域有值，不再处理
                continue;
            }
            // This makes one service call per device that lacks an area, keyed by the device's
            // orderSid.
            DeviceAttributeVO attribute = orderCloudDeviceService.getStrategyAttributeByOrderSid(orderCloudDevice.getOrderSid());
            // The area is null at this point, so the test is true exactly when the looked-up area
            // is non-null; a device with no resolvable area stays unchanged and is left out of the
            // save list.
            if (!ObjectUtils.nullSafeEquals(attribute.getArea(), orderCloudDevice.getArea())){
                orderCloudDevice.setArea(attribute.getArea());
                changed.add(orderCloudDevice);
            }
        }
        // When nothing changed, saveAll receives an empty list.
        cloudDeviceRepository.saveAll(changed);
        logger.info("更新云端设备区域信息完成，changed数量：{}", changed.size());
    }
}
