package com.drarenor.dap.middleware.gmc.service.coupon.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRuleSuitableGoods;
import com.drarenor.dap.middleware.gmc.repository.CouponRuleSuitableGoodsRepository;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponRuleSuitableGoodsCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponRuleSuitableGoodsService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import java.util.List;

/**
 * Suitable goods of coupon rules; a rule holds a goods once.
 */
@Service
public class CouponRuleSuitableGoodsCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<CouponRuleSuitableGoods>
        implements CouponRuleSuitableGoodsCrudService, CouponRuleSuitableGoodsService {

    @Autowired
    private CouponRuleSuitableGoodsRepository couponRuleSuitableGoodsRepository;

    /**
     * The key fields are added in the same order that save passes couponRuleSid and goodsCode to
     * existsByUnionKey.
     */
    @Override
    protected UnionKey createUnionKey() {
        return UnionKey.create().apply(CouponRuleSuitableGoods.class).add("couponRuleSid").add("goodsCode");
    }

    @Override
    protected BaseEntityRepository getRepository() {
        return couponRuleSuitableGoodsRepository;
    }

    /**
     * Adds the goods of the rule it does not hold yet.
     */
    @Override
    public void save(List<CouponRuleSuitableGoods> suitableGoods, long couponRuleSid) {
        if (CollectionUtils.isEmpty(suitableGoods)) {
            return;
        }
        suitableGoods.forEach(goods -> {
            // The rule sid is written into every given item, including the ones that are skipped.
            goods.setCouponRuleSid(couponRuleSid);
            // Goods the rule already holds are left as stored, not updated.
            if (!existsByUnionKey(couponRuleSid, goods.getGoodsCode())) {
                // The incoming sid is cleared so it is not carried into the new row.
                goods.setSid(0L);
                create(goods);
            }
        });
    }

    @Override
    public void deleteBySid(List<Long> sids) {
        // A null or empty list deletes nothing.
        if (!CollectionUtils.isEmpty(sids)) {
            couponRuleSuitableGoodsRepository.deleteAllByIdInBatch(sids);
        }
    }
}
