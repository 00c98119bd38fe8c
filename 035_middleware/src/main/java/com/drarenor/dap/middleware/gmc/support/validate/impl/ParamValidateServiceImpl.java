package com.drarenor.dap.middleware.gmc.support.validate.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponCategory;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponInfoVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponRuleType;
import com.drarenor.dap.middleware.gmc.domain.coupon.plan.CouponPlanVO;
import com.drarenor.dap.middleware.gmc.mapper.CouponRuleMapper;
import com.drarenor.dap.middleware.gmc.support.validate.ParamValidateService;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Checks the coupon plan and coupon requests before they are saved.
 */
@Service
public class ParamValidateServiceImpl implements ParamValidateService {

    @Autowired
    private CouponRuleMapper couponRuleMapper;

    /**
     * A new plan: code, name and goods given, code and name unused, at least one valid coupon.
     */
    @Override
    public void validateCouponPlanParam(CouponPlanVO planVO) {
        require(StringUtils.hasText(planVO.getGoodsCode()), "goodsCode");
        validatePlanName(planVO);
        require(!CollectionUtils.isEmpty(planVO.getCoupons()), "coupons");
        planVO.getCoupons().forEach(this::validateCouponContent);
    }

    /**
     * A plan copy: the source plan and a new, unused code and name.
     */
    @Override
    public void validateCouponPlanParam1(CouponPlanVO planVO) {
        require(planVO.getSid() != 0, "sid");
        validatePlanName(planVO);
    }

    @Override
    public void validateCouponParam(CouponInfoVO couponInfoVO) {
        require(couponInfoVO.getCouponRuleSid() != null, "couponRuleSid");
        validateCouponContent(couponInfoVO);
    }

    private void validatePlanName(CouponPlanVO planVO) {
        require(StringUtils.hasText(planVO.getCode()), "code");
        require(StringUtils.hasText(planVO.getName()), "name");
        if (couponRuleMapper.existed(planVO.getCode(), planVO.getName(), CouponRuleType.PLAN.name(), 0L)) {
            throw new BusinessException(I18nError.GMC_PARAM_ERROR_GENERAL, "code/name existed");
        }
    }

    private void validateCouponContent(CouponInfoVO coupon) {
        require(StringUtils.hasText(coupon.getName()), "name");
        require(Arrays.stream(CouponCategory.values()).anyMatch(c -> c.name().equals(coupon.getCategory())), "category");
        require(coupon.getParValue() != null && coupon.getParValue() > 0, "parValue");
    }

    private static void require(boolean valid, String field) {
        if (!valid) {
            throw new BusinessException(I18nError.GMC_PARAM_ERROR_GENERAL, field);
        }
    }
}
