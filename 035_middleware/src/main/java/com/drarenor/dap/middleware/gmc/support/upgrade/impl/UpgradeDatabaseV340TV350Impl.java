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
 * 1. 新增平台服务
 */
@Order(30500)
@Service
public class UpgradeDatabaseV340TV350Impl extends AbstractUpdateDatabaseService {
    @Autowired
    private CategoryRepository categoryRepository;
    @Autowired
    private PaymentTypeRepository paymentTypeRepository;
    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "3.5.0.0";
    }

    @Override
    public void before() {
    }

    @Override
    public void update() {
        updateCategory();
        updatePaymentType();
    }

    /**
     * Looks the category up by code and creates it only when it is absent. An existing 'platform'
     * row is left untouched, including its name.
     */
    public void updateCategory() {
        Category category = categoryRepository.findByCode("platform");
        if (category == null) {
            Category platformCategory = new Category();
            platformCategory.setCode("platform");
            // The area is compared case-insensitively with cn and tw. For any other area, or null,
            // no name is set before the category is saved.
            if ("cn".equalsIgnoreCase(envProperties.getArea())) {
                platformCategory.setName("平台服务");
            }
            if ("tw".equalsIgnoreCase(envProperties.getArea())) {
                platformCategory.setName("平台服務");
            }
            categoryRepository.save(platformCategory);
        }
    }

    public void updatePaymentType() {
        List<PaymentType> paymentTypeList = paymentTypeRepository.findAllByCategoryId("platform");
        // The check covers the category as a whole: if even one payment type already exists for
        // 'platform', neither of the two below is added.
        if (paymentTypeList.size() == 0) {
            PaymentType monthPaymentType = new PaymentType();
            monthPaymentType.setCategoryId("platform");
            monthPaymentType.setName("月");
            monthPaymentType.setId(0);
            paymentTypeRepository.save(monthPaymentType);
            PaymentType personMonthPaymentType = new PaymentType();
            personMonthPaymentType.setCategoryId("platform");
            personMonthPaymentType.setName("人/月");
            personMonthPaymentType.setId(1);
            paymentTypeRepository.save(personMonthPaymentType);
        }
    }
}
