/*
 * Fills in missing device expiry dates on orders with goods code EDGE. It loads those pre-orders,
 * attaches their details with one batch query, then loads each order's devices. It copies the
 * expiry of the order's first detail onto every device that has none and saves once per order.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.entity.OrderDevice;
import com.drarenor.dap.middleware.omc.mapper.PreOrderDetailMapper;
import com.drarenor.dap.middleware.omc.mapper.PreOrderMapper;
import com.drarenor.dap.middleware.omc.repository.OrderDeviceRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * @desc 为EDGE商品订单下未设置到期时间的设备补上到期时间
 */
@Service
@Order(43608)
public class UpgradeDatabaseV43607TV43608Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(
        UpgradeDatabaseV43607TV43608Service.class);

    /**
     * Supplies the EDGE pre-orders; preOrderDetailMapper supplies their details, and
     * orderDeviceRepository reads and saves the devices.
     */
    @Autowired
    private PreOrderMapper preOrderMapper;
    @Autowired
    private PreOrderDetailMapper preOrderDetailMapper;
    @Autowired
    private OrderDeviceRepository orderDeviceRepository;

    @Override
    public String version() {
        return "4.36.8.0";
    }

    @Override
    public void update() {
        // These log lines bracket the whole run, so a missing end line in the log shows that the
        // migration threw partway through.
        LOGGER.info("436800，升级开始 --->>>");
        this.updateDeviceExpireTime();
        LOGGER.info("436800，升级结束 --->>>");
    }

    /**
     * @desc
     * 1.查询商品为EDGE的订单
     * 2.查询订单下的设备
     * 3.取订单第一个明细的到期时间，设置到到期时间为空的设备上
     */
    private void updateDeviceExpireTime() {
        // The only filter is goods code "EDGE"; the mapper call decides which orders match it.
        PreOrderDTO condition = new PreOrderDTO();
        condition.setGoodsCode("EDGE");
        List<PreOrderVO> preOrders = preOrderMapper.getPreOrdersNoDataPolicy(condition);
        // Returning early skips the batch detail query, which would otherwise get an empty list of
        // sids.
        if (preOrders.isEmpty()) {
            return;
        }
        // Fetches the details of all orders in one query, then groups them by orderSid. For
        // example, details with order sids 3, 3 and 4 become {3: [two details], 4: [one detail]}.
        Map<Long,List<PreOrderDetailVO>> detailMap = preOrderDetailMapper.batchGetPreOrderDetails(preOrders.stream().map(PreOrderVO::getSid).collect(
            Collectors.toList())).stream().collect(Collectors.groupingBy(PreOrderDetailVO::getOrderSid));
        // An order with no details gets null from the map.
        preOrders.forEach(a->a.setDetails(detailMap.get(a.getSid())));
        for (PreOrderVO preOrder :preOrders) {
            List<OrderDevice> devices = orderDeviceRepository.findByOrderSid(preOrder.getSid());
            // Orders without devices are skipped before their first detail is read.
            if (devices.isEmpty()){
                continue;
            }

            // Read once per order, before filtering, so every device of the order gets the same
            // value.
            LocalDateTime expiredDateTime = preOrder.getFirstOrderDetail().getExpiredDateTime();
            // 已有到期时间的设备不处理
            devices.removeIf(a->a.getExpireDate()!=null);
            devices.forEach(a->{
                a.setExpireDate(expiredDateTime);
                EntityUtils.setModifyFields(a);
            });
            // The count logged is after filtering, so it is the number of devices actually changed
            // for this order.
            LOGGER.info("preOrder:{} device count:{},expireTime set to {}",preOrder.getOrderCode(),devices.size(),expiredDateTime);
            orderDeviceRepository.saveAll(devices);
        }
    }
}
