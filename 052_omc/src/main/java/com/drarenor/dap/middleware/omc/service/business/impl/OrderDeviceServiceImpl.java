package com.drarenor.dap.middleware.omc.service.business.impl;

import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.entity.OrderDevice;
import com.drarenor.dap.middleware.omc.repository.OrderDeviceRepository;
import com.drarenor.dap.middleware.omc.service.business.OrderDeviceService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrderDeviceServiceImpl implements OrderDeviceService {

    @Autowired
    private OrderDeviceRepository orderDeviceRepository;

    @Override
    public Integer createOrderEquip(PreOrderVO preOrder) {
        // Only the first line is read, so other lines of the pre-order get no serials.
        PreOrderDetailVO detail = preOrder.getFirstOrderDetail();
        // A missing or non-positive bound still yields one serial: null, 0 or -3 give 1, and 5
        // gives 5.
        int count = detail.getTotalCountBound() == null || detail.getTotalCountBound() < 1 ? 1 : detail.getTotalCountBound();
        List<OrderDevice> devices = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            OrderDevice device = device(preOrder.getSid(), detail.getGoodsCode());
            // Every serial expires together with the line.
            device.setExpireDate(detail.getExpiredDateTime());
            devices.add(device);
        }
        // All serials are saved in one saveAll call after the loop.
        orderDeviceRepository.saveAll(devices);
        // Returns the number created, which is at least 1.
        return count;
    }

    @Override
    public void createOrderEquip(Long orderSid, String authCode) {
        // This serial has no goods code and is tied to the authorization code instead.
        OrderDevice device = device(orderSid, null);
        device.setAuthCode(authCode);
        orderDeviceRepository.save(device);
    }

    private static OrderDevice device(Long orderSid, String goodsCode) {
        OrderDevice device = new OrderDevice();
        device.setOrderSid(orderSid);
        device.setGoodsCode(goodsCode);
        // The serial code is a new SnowFlake id written as a decimal string.
        device.setCode(String.valueOf(SnowFlake.getInstance().newId()));
        device.setStatus(0);
        // Filling the create fields here gives both public methods the same audit fields.
        EntityUtils.setCreateFields(device);
        return device;
    }
}
