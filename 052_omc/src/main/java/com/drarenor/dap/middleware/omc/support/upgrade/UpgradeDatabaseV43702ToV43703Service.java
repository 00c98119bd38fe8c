/*
 * Aligns each cloud device's kind with the kind in the strategy attribute of its order.
 * populateKind loads every OrderCloudDevice and asks OrderCloudDeviceService for the attribute by
 * the device's orderSid. It collects the devices whose kind differs and saves them with one
 * saveAll call.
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

@Order(43703)
@Service
public class UpgradeDatabaseV43702ToV43703Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43702ToV43703Service.class);
    @Autowired
    private OrderCloudDeviceRepository cloudDeviceRepository;

    @Autowired
    private OrderCloudDeviceService orderCloudDeviceService;
    @Override
    public String version() {
        return "4.37.3.0";
    }

    @Override
    public void update() {
        this.populateKind();
    }
    private void populateKind(){
        List<OrderCloudDevice> all = this.cloudDeviceRepository.findAll();


        // Only devices whose kind changes are collected, so unchanged rows are not written.
        ArrayList<OrderCloudDevice> changed = new ArrayList<>();
        for (OrderCloudDevice orderCloudDevice : all) {
            DeviceAttributeVO attribute = this.orderCloudDeviceService.getStrategyAttributeByOrderSid(orderCloudDevice.getOrderSid());
            //属于需要改的情况
            if (!ObjectUtils.nullSafeEquals(attribute.getKind(),orderCloudDevice.getKind())){
                orderCloudDevice.setKind(attribute.getKind());
                changed.add(orderCloudDevice);
            }
        }
        // One batch save after the loop; when no kind differs the list is empty.
        cloudDeviceRepository.saveAll(changed);
    }
}
