package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsAttributes;
import com.drarenor.dap.middleware.gmc.domain.goods.TrialButton;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.PaymentTypeRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Order(43608)
@Service
public class UpgradeDatabaseV43607ToV43608Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43607ToV43608Service.class);

    @Autowired
    private PaymentTypeRepository paymentTypeRepository;

    @Autowired
    private GoodsRepository goodsRepository;

    @Override
    public String version() {
        return "4.36.8.0";
    }

    /**
     * 1.添加课程付费类型
     * 2.将商品的试用按钮迁移到新的存储位置
     */
    @Override
    public void update() {
        logger.info("4.36.8.0gmc升级开始: {}", LocalDateTime.now());
        saveCourse();
        changeTrialButtonStorage();
        logger.info("4.36.8.0gmc升级结束: {}", LocalDateTime.now());
    }

    private void changeTrialButtonStorage(){
        // The SQL returns only ids. Each full entity is then loaded by id so that the save goes
        // through the repository mapping.
        List<Long> sids = jdbcTemplate.queryForList("select sid from goods where app_trial_url is not null", Long.class);
        if (!CollectionUtils.isEmpty(sids)){
            for (Long sid : sids) {
                Optional<Goods> byId = goodsRepository.findById(sid);
                // If a sid no longer resolves to an entity, it is skipped without error.
                byId.ifPresent(a->{
                    GoodsAttributes goodsAttributes = new GoodsAttributes();
                    TrialButton trialButton = new TrialButton();
                    trialButton.setUrl(a.getAppTrialUrl());
                    trialButton.setName(a.getAppTrialButton());
                    // A new GoodsAttributes is serialized, so any JSON already in goodsAttributes
                    // is replaced, not merged. The list always holds exactly one button, whose url
                    // is non-null because of the query filter.
                    goodsAttributes.setTrial(Collections.singletonList(trialButton));
                    a.setGoodsAttributes(JsonUtils.objToJson(goodsAttributes));
                    goodsRepository.save(a);
                });

            }
        }
    }

    private void saveCourse(){
        // The check matches on both category and id, so an id 1 in another category does not block
        // this insert. The create fields are filled in before the save.
        if (!paymentTypeRepository.existsByCategoryIdAndId("course",1)) {
            PaymentType paymentType = new PaymentType();
            paymentType.setCategoryId("course");
            paymentType.setName("自訂單位");
            paymentType.setId(1);
            EntityUtils.setCreateFields(paymentType);
            paymentTypeRepository.save(paymentType);
        }
    }

}
