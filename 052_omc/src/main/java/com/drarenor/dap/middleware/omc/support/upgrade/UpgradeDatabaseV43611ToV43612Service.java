/*
 * Sets the PRE source flag on cloud devices whose orderSid points to an existing pre-order. It
 * loads every OrderCloudDevice, looks up each device's pre-order one at a time, and updates only
 * devices whose flag differs.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.omc.constant.enums.CloudDeviceSourceEnum;
import com.drarenor.dap.middleware.omc.dao.OrderCloudDeviceCrudService;
import com.drarenor.dap.middleware.omc.dao.PreOrderCrudService;
import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.drarenor.dap.middleware.omc.entity.PreOrder;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 将订单产生的雲端設備，标记为此产品产生的雲端設備
 */
@Order(43612)
@Service
public class UpgradeDatabaseV43611ToV43612Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(
            UpgradeDatabaseV43611ToV43612Service.class);

    @Autowired
    private OrderCloudDeviceCrudService orderCloudDeviceCrudService;
    @Autowired
    private PreOrderCrudService preOrderCrudService;

    @Override
    public String version() {
        return "4.36.12.0";
    }

    @Override
    public void update() {
        LOGGER.info("4361200，升级开始 --->>>");
        // Loads the whole table into memory. Each device then costs one pre-order lookup and at
        // most one update.
        List<OrderCloudDevice> all = orderCloudDeviceCrudService.findAll();

        for (OrderCloudDevice orderCloudDevice : all) {
            PreOrder bySid = preOrderCrudService.findBySid(orderCloudDevice.getOrderSid());
            // Devices whose order is not found as a pre-order keep their current flag.
            if (bySid != null){
                // Devices already flagged PRE are skipped, so a rerun on unchanged data writes
                // nothing.
                if (!CloudDeviceSourceEnum.PRE.getValue().equals(orderCloudDevice.getSourceFlag())){
                    orderCloudDevice.setSourceFlag(CloudDeviceSourceEnum.PRE.getValue());
                    orderCloudDeviceCrudService.update(orderCloudDevice);
                }
            }
        }

        LOGGER.info("43612200，升级结束 <<<---");
    }


}
