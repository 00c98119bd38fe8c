package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.entity.Category;
import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import com.drarenor.dap.middleware.gmc.repository.CategoryRepository;
import com.drarenor.dap.middleware.gmc.repository.PaymentTypeRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 1. 新增设备资源服务
 */
@Order(30700)
@Service
public class UpgradeDatabaseV360TV370Impl extends AbstractUpdateDatabaseService {
    @Autowired
    private CategoryRepository categoryRepository;
    @Autowired
    private PaymentTypeRepository paymentTypeRepository;
    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "3.7.0.0";
    }

    @Override
    public void before() {
    }

    @Override
    public void update() {
        updateCategory();
        updatePaymentType();
    }

    public void updateCategory() {
        // An existing 'device' category, whatever its name, stops the insert.
        Category category = categoryRepository.findByCode("device");
        if (category == null) {
            Category platformCategory = new Category();
            platformCategory.setCode("device");
            // Only cn or tw, in any letter case, sets a name; with any other area the category is
            // saved with no name set.
            if ("cn".equalsIgnoreCase(envProperties.getArea())) {
                platformCategory.setName("设备资源");
            }
            if ("tw".equalsIgnoreCase(envProperties.getArea())) {
                platformCategory.setName("設備資源");
            }
            categoryRepository.save(platformCategory);
        }
    }

    public void updatePaymentType() {
        List<PaymentType> paymentTypeList = paymentTypeRepository.findAllByCategoryId("device");
        // If any payment type already exists for 'device', nothing is added.
        if (paymentTypeList.isEmpty()) {
            PaymentType monthPaymentType = new PaymentType();
            monthPaymentType.setCategoryId("device");
            // The single payment type uses id 2 and the same name for every area, unlike the
            // category name, which follows the area.
            monthPaymentType.setId(2);
            monthPaymentType.setName("单位/月");
            paymentTypeRepository.save(monthPaymentType);
        }
    }
}
