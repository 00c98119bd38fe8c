/*
 * Runs three data changes in a fixed order from update(). First it recomputes the trial type of
 * candidate app goods. Next it makes sure an "agent" category exists, with payment types copied
 * from the "app" category plus one with id 5. Last it makes sure an owned tag with id "agent"
 * exists. The category, payment-type and tag steps look up existing rows first and add only what
 * is absent, so a second run adds nothing new; the trial-type step overwrites the value on every
 * candidate each run.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsTrialTypeEnum;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.entity.Category;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import com.drarenor.dap.middleware.gmc.entity.tag.TagOwned;
import com.drarenor.dap.middleware.gmc.repository.CategoryRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.TagOwnedRepository;
import com.drarenor.dap.middleware.gmc.service.goods.PaymentTypeService;
import com.drarenor.dap.middleware.gmc.service.tag.TagOwnedCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Order(43707)
@Service
public class UpgradeDatabaseV43706ToV43707Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43706ToV43707Service.class);

    @Autowired
    private GoodsRepository goodsRepository;

    @Autowired
    private CategoryRepository categoryRepository;

    @Autowired
    private PaymentTypeService paymentTypeService;

    @Autowired
    private TagOwnedCrudService tagOwnedCrudService;

    @Autowired
    private TagOwnedRepository tagOwnedRepository;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "4.37.7.0";
    }

    @Override
    public void update() {
        logger.info("开始升级...");
        this.updateGoodsTrialType();
        this.createAgentCategory();
        this.createTag();
        logger.info("升级完成");
    }

    private void createTag() {
        // The tag is keyed by the fixed id "agent" and is created through the CRUD service only
        // when no row has that id.
        TagOwned tagOwned = tagOwnedRepository.getFirstById("agent");
        if (null == tagOwned) {
            tagOwned = new TagOwned();
            tagOwned.setId("agent");
            tagOwned.setName("智能体");
            tagOwnedCrudService.create(tagOwned);
        }
    }

    private void createAgentCategory() {
        // Looking the category up by code keeps a rerun from inserting a second "agent" category.
        Category category = categoryRepository.findByCode("agent");
        if (category == null) {
            category = new Category();
            category.setCode("agent");
            category.setName("智能体");
            categoryRepository.save(category);
        }

        // Payment types already under "agent" are read first so that only missing ids are added
        // below; matching is by id alone and names are not compared.
        List<PaymentType> existedPaymentTypes = paymentTypeService.getPaymentTypeListByCategoryId("agent");
        List<PaymentType> paymentTypes = new ArrayList<>();
        // 复制app商品的支付类型
        List<PaymentType> paymentTypesInApp = paymentTypeService.getPaymentTypeListByCategoryId("app");
        // Each "app" payment type whose id is missing under "agent" becomes a new entity with only
        // category, id, name and create fields. Example: app ids 1, 2, 3 with agent already
        // holding 1 and 5 gives new rows for 2 and 3, and the id 5 block adds nothing.
        paymentTypesInApp.stream().forEach(appPaymentType -> {
            if (!existedPaymentTypes.stream().anyMatch(existedPaymentType -> ObjectUtils.nullSafeEquals(appPaymentType.getId(), existedPaymentType.getId()))) {
                PaymentType newPaymentType = new PaymentType();
                newPaymentType.setCategoryId("agent");
                newPaymentType.setId(appPaymentType.getId());
                newPaymentType.setName(appPaymentType.getName());
                EntityUtils.setCreateFields(newPaymentType);
                paymentTypes.add(newPaymentType);
            }
        });

        // 追加"套"
        if (!existedPaymentTypes.stream().anyMatch(existedPaymentType -> ObjectUtils.nullSafeEquals(5, existedPaymentType.getId()))) {
            PaymentType paymentType = new PaymentType();
            paymentType.setCategoryId("agent");
            paymentType.setId(5);
            paymentType.setName("套");
            // The area setting is compared case-insensitively with the country code of
            // Locale.TRADITIONAL_CHINESE, which is "TW".
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getArea())) {
                paymentType.setName("套");
            }
            EntityUtils.setCreateFields(paymentType);
            paymentTypes.add(paymentType);
        }

        if (paymentTypes.size() > 0) {
            paymentTypeService.saveAll(paymentTypes);
        }
    }

    private void updateGoodsTrialType() {
        // Candidates are whatever the repository query returns for the APP category id; an empty
        // result ends the step before any save.
        List<Goods> goods = goodsRepository.findTrialTypeCandidates(GoodsCategoryEnum.APP.id());
        logger.info("开始升级商品体验类型数据，符合条件的商品数量: {}", goods.size());
        if (goods.isEmpty()) {
            return;
        }

        for (Goods g : goods) {
            // The type is cleared first, so a goods that matches no branch ends with a null trial
            // type. A trial cloud website wins over a dev trial URL, which wins over attributes or
            // a mobile URL. Example: website and dev URL null, attributes "{\"trial\":[]}" and
            // mobile URL "{}" leaves null; any other mobile URL gives SIMULATED_EXPERIENCE.
            g.setTrialType(null);
            if (Objects.nonNull(g.getTrialCloudWebsite())) {
                g.setTrialType(GoodsTrialTypeEnum.APPLY_TRIAL.getValue());
            } else if (Objects.nonNull(g.getDevTrialUrl())) {
                g.setTrialType(GoodsTrialTypeEnum.TRIAL_EXPERIENCE.getValue());
            } else if (Objects.nonNull(g.getGoodsAttributes()) || Objects.nonNull(g.getMobileTrialUrl())) {
                // Only these exact strings count as empty; any other spelling, such as one with
                // spaces, counts as content.
                if (Objects.nonNull(g.getGoodsAttributes()) &&
                        !"{\"trial\":[]}".equals(g.getGoodsAttributes())) {
                    g.setTrialType(GoodsTrialTypeEnum.SIMULATED_EXPERIENCE.getValue());
                }
                if (Objects.nonNull(g.getMobileTrialUrl()) &&
                        !"{}".equals(g.getMobileTrialUrl())) {
                    g.setTrialType(GoodsTrialTypeEnum.SIMULATED_EXPERIENCE.getValue());
                }
            }
        }
        // Every candidate is saved, including ones whose type did not change.
        goodsRepository.saveAll(goods);
    }
}
