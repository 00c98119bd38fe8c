/*
 * Adds one payment type under category "service" with id 12 when no row with that category and id
 * exists, giving it the fixed sid 120 and the create fields. The check and insert run in a
 * transaction that rolls back on any exception, and any failure is rethrown wrapped in
 * BusinessException.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import com.drarenor.dap.middleware.gmc.repository.PaymentTypeRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务新增 > 自订单位
 */
@Order(40600)
@Service
public class UpgradeDatabaseV45ToV46Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV45ToV46Service.class);

    @Autowired
    private PaymentTypeRepository paymentTypeRepository;

    @Override
    public String version() {
        return "4.6.0.0000";
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update() {
        try {
            // id=12 自订单位
            if (!this.paymentTypeRepository.existsByCategoryIdAndId("service", 12)) {
                PaymentType paymentType = new PaymentType();
                // Existence is checked by category and id only; the explicit sid 120 is not looked
                // up before saving.
                paymentType.setSid(120L);
                paymentType.setCategoryId("service");
                paymentType.setName("自訂單位");
                paymentType.setId(12);
                EntityUtils.setCreateFields(paymentType);
                this.paymentTypeRepository.save(paymentType);
            }
        } catch (Exception e) {
            // The original exception is kept as the cause.
            throw new BusinessException(e);
        }
    }

}
