/*
 * Sets up the bundle category and its payment types for version 4.36.4.0. update creates the
 * category when no category has code bundle. Then, if bundle has no payment types, it copies those
 * of the app category. Both checks let the upgrade run again without duplicates, and all of it
 * runs in one transaction.
 */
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
import java.util.Locale;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Order(43604)
@Service
public class UpgradeDatabaseV43604ToV43605Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43604ToV43605Service.class);

    @Autowired
    private CategoryRepository categoryRepository;

    @Autowired
    private PaymentTypeRepository paymentTypeRepository;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "4.36.4.0";
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update() {
        logger.info("4.36.4.0gmc升级开始: {}", LocalDateTime.now());
        Category bundle = this.categoryRepository.findByCode("bundle");
        if (bundle == null) {
            bundle = new Category();
            // The name depends on the configured area: Locale.TRADITIONAL_CHINESE has country TW
            // and the match ignores case, so tw or TW picks the traditional name, and any other
            // value, null included, picks the simplified one.
            bundle.setCode("bundle");
            // 繁体地区使用繁体名称
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(this.envProperties.getArea())) {
                bundle.setName("閉環商品");
            } else {
                bundle.setName("闭环商品");
            }
            this.categoryRepository.save(bundle);
        }
        // Payment types are looked up by the category code string bundle.
        List<PaymentType> bundle1 = this.paymentTypeRepository.findAllByCategoryId("bundle");
        if (bundle1.isEmpty()) {
            // 按app类别的付款方式复制一份给bundle类别
            List<PaymentType> app = this.paymentTypeRepository.findAllByCategoryId("app");
            // If app has no payment types, an empty list is saved and bundle stays without any.
            List<PaymentType> bundles = app.stream().map(a -> {
                PaymentType paymentType = new PaymentType();
                paymentType.setName(a.getName());
                // Each copy keeps the app entry's id and name and changes only the category, and
                // EntityUtils fills the creation and modification fields.
                paymentType.setId(a.getId());
                paymentType.setCategoryId("bundle");
                EntityUtils.setCreateFields(paymentType);
                EntityUtils.setModifyFields(paymentType);
                return paymentType;
            }).collect(Collectors.toList());
            this.paymentTypeRepository.saveAll(bundles);
        }
        logger.info("4.36.4.0gmc升级结束: {}", LocalDateTime.now());
    }
}
