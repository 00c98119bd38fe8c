/*
 * Validates incoming pre-order requests and throws on the first broken rule. Spring's Assert
 * raises IllegalArgumentException with the given message, and domain failures raise
 * BusinessException. checkPreOrder checks the header, fills in missing detail authorization, and
 * resolves the order type. On edit it reads that type from the repository, then applies the detail
 * rules for that type and a closing rule for borrowing. checkAcpPreOrder applies a separate,
 * flatter rule set to each pre-order in a batch.
 */
package com.drarenor.dap.middleware.omc.support.validate.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.omc.constant.enums.ShippingTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderDetailAuthorizationEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderSourceEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.ShipmentScenarioEnum;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDetailDTO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.entity.PreOrder;
import com.drarenor.dap.middleware.omc.repository.PreOrderRepository;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderService;
import com.drarenor.dap.middleware.omc.support.validate.ParameterCheckService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class ParameterCheckServiceImpl implements ParameterCheckService {

    /**
     * Used only on edit, to load the stored order whose type decides which rules apply.
     */
    @Autowired
    private PreOrderRepository preOrderRepository;
    @Autowired
    private PreOrderService preOrderService;

    @Override
    public void checkPreOrder(PreOrderDTO preOrderDTO, boolean create) {
        // tenantSid only needs to be non-null, while the string fields below need at least one
        // non-whitespace character.
        Assert.notNull(preOrderDTO.getTenantSid(), "租户sid不能为空");
        Assert.hasText(preOrderDTO.getTenantId(), "租户id不能为空");
        Assert.hasText(preOrderDTO.getTenantName(), "租户名称不能为空");
        Assert.hasText(preOrderDTO.getRemark(), "备注不能为空");

        List<PreOrderDetailDTO> details = preOrderDTO.getDetails();
        // Must come before the defaulting forEach, because a null list would otherwise fail there
        // with a NullPointerException instead of this message.
        Assert.isTrue(!CollectionUtils.isEmpty(details), "预售订单明细不能为空");

        // 若未指定授权状态，则默认为未开通
        details.forEach(o -> o.setAuthorization(Optional.ofNullable(o.getAuthorization())
                .orElse(PreOrderDetailAuthorizationEnum.NOT_OPENED.getValue()))
        );

        // 授权订单类型 新增时取传入值，修改时取库中值
        Integer orderType;
        // On edit, any orderType in the request is ignored and the stored type is used, so an edit
        // cannot move an order to a different rule set.
        if (create) {
            orderType = preOrderDTO.getOrderType();
            Assert.notNull(orderType, "预售订单类型不能为空");
        } else {
            // The sid is checked first so a missing id fails with a clear message before the
            // repository lookup.
            Assert.notNull(preOrderDTO.getSid(), "预售订单sid不能为空");
            // An unknown sid raises ERROR_10009 with the sid as its message argument.
            PreOrder oldPreOrder = preOrderRepository.findById(preOrderDTO.getSid())
                    .orElseThrow(() -> new BusinessException(I18nError.ERROR_10009, new Object[]{preOrderDTO.getSid()}));  // preOrder not exist
            orderType = oldPreOrder.getOrderType();
        }

        // The constant comes first in equals, so a stored order with a null type falls through to
        // the unknown-type exception rather than failing with a NullPointerException.
        if (PreOrderTypeEnum.MANUAL_AUTHORIZATION.getValue().equals(orderType)) {
            // 人工授权订单 校验逐条
            // 来源单号 订单来源
            Assert.hasText(preOrderDTO.getSourceBillCode(), "来源单号不能为空");

            // The source is compared with enum constant names, so it must match
            // "SaaSShipmentAuthorization" or "AutoShipment" exactly, and a null source simply
            // skips the extra header checks.
            if (PreOrderSourceEnum.SaaSShipmentAuthorization.name().equals(preOrderDTO.getOrderSource())
                    || PreOrderSourceEnum.AutoShipment.name().equals(preOrderDTO.getOrderSource())) {
                checkSaaSShipmentAuthorization(preOrderDTO); // 新增saas出货授权校验
            }

            // A null mainStrategy counts as false. For example, flags {true, null, false} give a
            // count of 1 and pass, while {true, true} give 2 and fail.
            long mainStrategyCount = details.stream().filter(o -> Boolean.TRUE.equals(o.getMainStrategy())).count();
            Assert.isTrue(mainStrategyCount == 1, "人工授权订单有且仅能有一个主经销方案明细");
            details.forEach(o -> {  // 人工授权订单 校验逐条
                Assert.notNull(o.getGoodsSid(), "商品sid不能为空");
                Assert.hasText(o.getGoodsCode(), "商品编码不能为空");
                // goodsCode is safe to embed in the messages here because it was asserted on the
                // previous line.
                Assert.hasText(o.getGoodsName(), String.format("商品(%s)商品名称不能为空", o.getGoodsCode()));
                Assert.notNull(o.getStrategySid(), String.format("[%s(%s)]销售方案sid不能为空", o.getGoodsName(), o.getGoodsCode()));
                Assert.hasText(o.getStrategyCode(), String.format("[%s(%s)]销售方案编码不能为空", o.getGoodsName(), o.getGoodsCode()));
                Assert.hasText(o.getStrategyName(), String.format("[%s(%s)]销售方案名称不能为空", o.getGoodsName(), o.getGoodsCode()));
                // Only the single main-strategy detail must carry a category from the allowed set
                // and an effective time; the other details need only goods and strategy identity.
                if(Boolean.TRUE.equals(o.getMainStrategy())) {
                    Assert.hasText(o.getCategoryId(), String.format("[%s(%s)]商品分类不能为空", o.getGoodsName(), o.getGoodsCode()));
                    Assert.isTrue(GoodsCategoryEnum.mainStrategies().contains(o.getCategoryId()),
                            String.format("[%s(%s)]只可挑选商品类型为saas、平台服务、设备资源、Api类的商品、计量商品", o.getGoodsName(), o.getGoodsCode()));
                    Assert.notNull(o.getEffectiveDateTime(), String.format("[%s(%s)]授权生效时间不能为空", o.getGoodsName(), o.getGoodsCode()));
                }
            });
        } else if (PreOrderTypeEnum.APP_CHANGES.getValue().equals(orderType)) {
            // app增购订单
            details.forEach(o -> {  // app增购订单 校验逐条
                // App add-on orders skip the source bill code, the strategy fields and the
                // main-strategy count, but every detail needs an app-type category and an
                // effective time.
                Assert.notNull(o.getGoodsSid(), "商品sid不能为空");
                Assert.hasText(o.getGoodsCode(), "商品编码不能为空");
                Assert.hasText(o.getGoodsName(), String.format("商品(%s)商品名称不能为空", o.getGoodsCode()));
                Assert.hasText(o.getCategoryId(), String.format("[%s(%s)]商品分类不能为空", o.getGoodsName(), o.getGoodsCode()));
                Assert.isTrue(GoodsCategoryEnum.isApp(o.getCategoryId()),
                        "只可挑选商品类型为saas，平台服务类的商品");
                Assert.notNull(o.getEffectiveDateTime(), String.format("[%s(%s)]授权生效时间不能为空", o.getGoodsName(), o.getGoodsCode()));
            });
        } else {
            // Reached for any type other than the two handled above, including a null stored type
            // on edit.
            throw new BusinessException("未知的预售订单类型");
        }

        // 借用订单需要传入操作人邮箱
        if (ShipmentScenarioEnum.BORROWING.getValue().equals(preOrderDTO.getShipmentScenario())) {
            // ObjectUtils.isEmpty rejects null and "", but unlike hasText it accepts a
            // whitespace-only string.
            if (ObjectUtils.isEmpty(preOrderDTO.getOperatorMail())) {
                // This check runs only after all type checks have passed, so a request with
                // several faults reports the earlier one first.
                throw new BusinessException(I18nError.OMC_PRE_ORDER_BORROW_NO_EMAIL);
            }
        }
    }

    /**
     * Header checks shared by both SaaS shipment-authorization sources; shippingType must be
     * non-null before the enum membership check.
     */
    private void checkSaaSShipmentAuthorization(PreOrderDTO preOrderDTO) {
        Assert.notNull(preOrderDTO.getShippingType(), "SaaS出货授权的出货类型不允许为空");
        Assert.isTrue(ShippingTypeEnum.contains(preOrderDTO.getShippingType()), "无效的SaaS出货授权的出货类型[0出货；1借货；2其他]");
        Assert.hasText(preOrderDTO.getCompanyId(), "SaaS出货授权的公司别不允许为空");
        Assert.hasText(preOrderDTO.getPotentialCustomerId(), "SaaS出货授权的潜客代号不允许为空");
        Assert.hasText(preOrderDTO.getShippingPersonnelCode(), "SaaS出货授权的出货人员不允许为空");
    }

    private void checkPreOrderAuthorization(PreOrderDTO preOrderDTO, PreOrderDetailDTO o, boolean create) {
        PreOrderDTO paramsDTO = new PreOrderDTO();
        paramsDTO.setTenantSid(preOrderDTO.getTenantSid());
        paramsDTO.setGoodsSid(o.getGoodsSid());
        paramsDTO.setAuthorization(PreOrderDetailAuthorizationEnum.NOT_OPENED.getValue()); // 未开通
        List<PreOrderVO> orderVOList = preOrderService.getPreOrderListExcludeDataPolicy(paramsDTO);
        if (!create) { // 编辑
            orderVOList = orderVOList.stream()
                    .filter(vo -> !vo.getSid().equals(preOrderDTO.getSid()))
                    .collect(Collectors.toList());
        }
        if (!orderVOList.isEmpty()) {
            List<String> orderCodeList = orderVOList.stream()
                    .map(PreOrderVO::getOrderCode)
                    .collect(Collectors.toList());
            throw new BusinessException(I18nError.ERROR_10011, new Object[]{preOrderDTO.getTenantId(), o.getGoodsCode(), orderCodeList});
        }
    }

    /**
     * Each pre-order is checked in turn, and the first failure aborts the whole batch. An empty
     * list passes, and a null list fails with a NullPointerException. There is no authorization
     * defaulting and no order-type or tenantSid check here.
     */
    @Override
    public void checkAcpPreOrder(List<PreOrderDTO> list) {

        list.forEach(preOrderDTO -> {
            Assert.notNull(preOrderDTO.getShippingType(), "SaaS出货授权的出货类型不允许为空");
            Assert.isTrue(ShippingTypeEnum.contains(preOrderDTO.getShippingType()), "无效的SaaS出货授权的出货类型[0出货；1借货；2其他]");
            // hasText runs before the equality check so that a missing source and a wrong source
            // give different messages.
            Assert.hasText(preOrderDTO.getOrderSource(), "来源类型不能为空");

            // Only AutoShipment is accepted in a batch, whereas checkPreOrder also admits
            // SaaSShipmentAuthorization.
            Assert.isTrue(PreOrderSourceEnum.AutoShipment.name().equals(preOrderDTO.getOrderSource()), "批量新增预售订单的来源不属于[自动出货(AutoShipment)]");

            Assert.hasText(preOrderDTO.getCompanyId(), "SaaS出货授权的公司别不允许为空");
            Assert.hasText(preOrderDTO.getSourceBillCode(), "来源单号不允许为空");
            Assert.hasText(preOrderDTO.getPotentialCustomerId(), "SaaS出货授权的潜客代号不允许为空");
            Assert.hasText(preOrderDTO.getCustomerId(), "租户客服代号不允许为空");
            Assert.hasText(preOrderDTO.getTenantId(), "租户id不允许为空");
            Assert.hasText(preOrderDTO.getShippingPersonnelCode(), "SaaS出货授权的出货人员不允许为空");

            // Guards the forEach below against a null or empty details list.
            Assert.isTrue(!CollectionUtils.isEmpty(preOrderDTO.getDetails()), "预售订单明细不能为空");

            // Every detail needs a goods code, both authorization times and a usage bound.
            preOrderDTO.getDetails().forEach(x -> {
                Assert.hasText(x.getGoodsCode(), "商品编码code不允许为空");
                Assert.notNull(x.getEffectiveDateTime(), "授权生效时间不允许为空");
                Assert.notNull(x.getExpiredDateTime(), "授权过期时间不允许为空");
                Assert.notNull(x.getTotalUsageBound(), "授权U数不允许为空");
            });
        });
    }
}
