package com.drarenor.dap.middleware.omc.service.business;

import com.drarenor.dap.middleware.omc.domain.DeviceAttributeVO;
import com.drarenor.dap.middleware.omc.domain.request.CloudDeviceConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceAutoVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceDbVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.github.pagehelper.PageSerializable;

import java.util.List;

public interface OrderCloudDeviceService {

    /**
     * The two overloads take the same strategy sid but a pre-order or an order as the source.
     */
    OrderCloudDeviceVO setAttributeValue(Long strategySid, PreOrderVO preOrderVO);

    OrderCloudDeviceVO setAttributeValue(Long strategySid, OrderVO orderVO);

    /**
     * Paged through PageHelper. pageNum and pageSize are boxed, so they may be null.
     */
    PageSerializable<OrderCloudDeviceVO> getCloudDevices(Integer pageNum, Integer pageSize, String orderBy, CloudDeviceConditionVO deviceCondition);

    /**
     * Fills the given list in place and returns nothing.
     */
    void populateCustomAttributes(List<OrderCloudDeviceVO> orderCloudDeviceVOS);

    OrderCloudDeviceVO getCloudDevice(Long sid);

    void batchApplyCloudDevice(List<OrderCloudDeviceVO> orderCloudDeviceVOs);

    void applyCloudDevice(OrderCloudDeviceVO vo);

    void completeApplication(OrderCloudDeviceVO cloudDeviceVO);

    void sendCompleteNotification(OrderCloudDevice orderCloudDevice);

    /**
     * This overload adds a userId. The other takes only the device.
     */
    void sendCompleteNotification(OrderCloudDevice orderCloudDevice, String userId);

    void autoApplication(OrderCloudDeviceAutoVO orderCloudDeviceAutoVO);

    /**
     * Works with its own request type, OrderCloudDeviceDbVO.
     */
    void changeDbPassword(OrderCloudDeviceDbVO vo);

    void checkExpiredCloudDevice();

    void sendStopSyncImageEmail();

    void modApplication(OrderCloudDeviceVO vo);

    void extendCloudDevice(OrderVO orderVO, OrderDetailVO detail);

    /**
     * The two lookups reach a DeviceAttributeVO from an order sid or directly from a strategy sid.
     */
    DeviceAttributeVO getStrategyAttributeByOrderSid(Long orderSid);

    DeviceAttributeVO getStrategyAttributeByStrategySid(Long strategySid);
}
