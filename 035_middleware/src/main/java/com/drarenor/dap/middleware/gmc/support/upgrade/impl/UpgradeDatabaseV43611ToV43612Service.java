package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.entity.Category;
import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import com.drarenor.dap.middleware.gmc.repository.CategoryRepository;
import com.drarenor.dap.middleware.gmc.repository.PaymentTypeRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43612)
@Service
public class UpgradeDatabaseV43611ToV43612Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43611ToV43612Service.class);

    @Autowired
    private CategoryRepository categoryRepository;

    @Autowired
    private PaymentTypeRepository paymentTypeRepository;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "4.36.12.0";
    }

    /**
     * 根据应用新增API类别与付费类型
     */
    @Override
    public void update() {
        logger.info("4.36.12.0gmc升级开始: {}", LocalDateTime.now());
        Category api = categoryRepository.findByCode("api");
        // The category name "API" is fixed and not localized. An existing category with code "api"
        // is kept as it is.
        if (api==null){
            api = new Category();
            api.setCode("api");
            api.setName("API");
            categoryRepository.save(api);
        }
        List<PaymentType> api1 = paymentTypeRepository.findAllByCategoryId("api");
        // The check tests for emptiness, not for each id. If "api" already has any payment type,
        // neither id is added, even when one of 0 or 3 is absent.
        if (api1.isEmpty()){
            List<PaymentType> app = paymentTypeRepository.findAllByCategoryId("app");
            // For example, app types with ids 0, 1, 2 and 3 yield api types 0 and 3 with the app
            // names. If app has neither id, an empty list is saved and nothing is written.
            List<PaymentType> apis = app.stream().filter(a -> a.getId() == 0 || a.getId() == 3).map(a -> {
                PaymentType paymentType = new PaymentType();
                paymentType.setName(a.getName());
                paymentType.setId(a.getId());
                paymentType.setCategoryId("api");
                EntityUtils.setCreateFields(paymentType);
                EntityUtils.setModifyFields(paymentType);
                return paymentType;
            }).collect(Collectors.toList());
            paymentTypeRepository.saveAll(apis);
        }
        logger.info("4.36.12.0gmc升级结束: {}", LocalDateTime.now());
    }

}
