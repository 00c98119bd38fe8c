/*
 * Prices orders of goods sold under selling strategies, for five cases: a single order, a top-up
 * of extra users, a shopping cart, a pack of goods, and the tax split of a single item. Each entry
 * point loads the strategy's item lines, sums their variable-cost and fixed-cost prices, and picks
 * a pricing path from the goods category and payment type: person-month, per-customer, or plain
 * unit price times quantity. It then applies at most one discount, a coupon first and otherwise a
 * promotion, each of which overwrites the TotalPriceVO's total and discount. Finally
 * calculateItemTaxRate or calculatePackItemTaxRate spreads the total over the item lines with tax.
 * Area "CN" keeps 4 decimal places and looks up a tax rate per item; any other area rounds to
 * whole units and uses GmcConstant.RATE_TW.
 */
package com.drarenor.dap.middleware.gmc.service.goods.impl;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.GmcConstant;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.domain.calculate.OrderDetailItemsVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.PackCalculateVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.PackGoodVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.PackPriceVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.PriceParamVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.ShoppingCartPriceVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.ShoppingCartVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.TotalPriceVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponCategory;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponRuleType;
import com.drarenor.dap.middleware.gmc.domain.coupon.UseStatus;
import com.drarenor.dap.middleware.gmc.domain.pack.PackInfoVO;
import com.drarenor.dap.middleware.gmc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.ApportionType;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.ItemTaxRate;
import com.drarenor.dap.middleware.gmc.entity.MultipleItem;
import com.drarenor.dap.middleware.gmc.entity.PromotionMix;
import com.drarenor.dap.middleware.gmc.entity.PromotionMixGoods;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.entity.coupon.Coupon;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRuleSuitableGoods;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponType;
import com.drarenor.dap.middleware.gmc.entity.coupon.MyCoupon;
import com.drarenor.dap.middleware.gmc.mapper.PackMapper;
import com.drarenor.dap.middleware.gmc.repository.CouponRuleSuitableGoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.ItemTaxRateRepository;
import com.drarenor.dap.middleware.gmc.repository.MultipleItemRepository;
import com.drarenor.dap.middleware.gmc.repository.PromotionMixGoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.PromotionMixRepository;
import com.drarenor.dap.middleware.gmc.service.CyberSecurityService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponRuleCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponTypeCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.MyCouponCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.CalculateService;
import com.drarenor.dap.middleware.gmc.service.goods.ItemTaxRateService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyCrudService;
import com.drarenor.dap.middleware.gmc.support.remote.CacService;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.UserUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class CalculateServiceImpl implements CalculateService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CalculateServiceImpl.class);

    /**
     * Only its area value is read: "CN" selects 4-decimal rounding and per-item tax rates, and
     * every other value selects whole-unit rounding with the fixed RATE_TW rate.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private GoodsRepository goodsRepository;

    /**
     * Supplies the tenant's current authorization for a goods code: its expiry time, its
     * authorised user count and the strategy last applied. The extra-user spread and the
     * per-customer pricing both depend on it.
     */
    @Autowired
    private CacService cacService;

    @Autowired
    private CouponRuleCrudService couponRuleCrudService;

    /**
     * Source of the item lines (MultipleItem) behind a selling strategy; their standard or
     * contract prices make up the strategy unit price and the fixed fee.
     */
    @Autowired
    private MultipleItemRepository multipleItemRepository;

    @Autowired
    private ItemTaxRateService itemTaxRateService;

    /**
     * Loads every tax rate once per split, so the per-item rate lookup in the loop works from a
     * preloaded list.
     */
    @Autowired
    private ItemTaxRateRepository itemTaxRateRepository;

    @Autowired
    private SellingStrategyCrudService sellingStrategyCrudService;

    @Autowired
    private CouponCrudService couponCrudService;

    @Autowired
    private MyCouponCrudService myCouponCrudService;

    @Autowired
    private CouponTypeCrudService couponTypeCrudService;

    @Autowired
    private PromotionMixRepository promotionMixRepository;

    @Autowired
    private PromotionMixGoodsRepository promotionMixGoodsRepository;

    @Autowired
    private PackMapper packMapper;

    @Autowired
    private CouponRuleSuitableGoodsRepository couponRuleSuitableGoodsRepository;

    /**
     * Called to record the request just before a BusinessException is thrown for a strategy/goods
     * mismatch or a coupon the caller may not use.
     */
    @Autowired
    private CyberSecurityService cyberSecurityService;

    /**
     * @param priceParamVO 用户租赁参数
     */
    @Override
    public TotalPriceVO calculateMonthTotalPrice(PriceParamVO priceParamVO) {
        // Tenant and user identities come from the current request context and are used only to
        // validate a coupon given by sid.
        var tenantSid = UserUtils.getTenantSid();
        var userSid = UserUtils.getUserSid();
        var totalPriceVO = new TotalPriceVO();
        totalPriceVO.setOrderNumber(priceParamVO.getOrderNumber());
        // The string ids are parsed with Long.parseLong each time they are needed, so a
        // non-numeric id ends the call with NumberFormatException before any lookup.
        var sellingStrategy = sellingStrategyCrudService.findBySid(Long.parseLong(priceParamVO.getSellingStrategyId()));
        if (sellingStrategy == null) {
            throw new BusinessException(String.format("销售方案[%s]不存在，请确认!", priceParamVO.getSellingStrategyId()));
        }
        // This list is later handed to calculateItemTaxRate, and the person-month path may append
        // a virtual item to it first.
        List<MultipleItem> multipleItems = multipleItemRepository.findAllBySellingStrategySid(Long.parseLong(priceParamVO.getSellingStrategyId()));
        if (multipleItems.isEmpty()) {
            throw new BusinessException(String.format("销售方案[%s]的品号信息不存在，请确认!", priceParamVO.getSellingStrategyId()));
        }
        var goods = goodsRepository.findBySid(Long.parseLong(priceParamVO.getGoodsId()));
        if (goods == null) {
            throw new BusinessException(String.format("商品[%s]不存在，请确认!", priceParamVO.getGoodsId()));
        }
        // Rejects a strategy that belongs to a different goods code than the requested goods,
        // recording the request first.
        if (!Objects.equals(sellingStrategy.getGoodsCode(), goods.getCode())) {
            // 恶意请求
            cyberSecurityService.logSecurityError(priceParamVO);
            throw new BusinessException(String.format("销售方案[%s]的商品编码与商品[%s]不一致，请确认!", priceParamVO.getSellingStrategyId(), priceParamVO.getGoodsId()));
        }
        var multipleItemsVariable = multipleItems.stream().filter(m -> m.getApportionType().equals(ApportionType.VARIABLECOST)).collect(Collectors.toList());
        BigDecimal sellingStrategyPrice = multipleItemsVariable.stream().map(MultipleItem::getStandardPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        var multipleItemsFixed = multipleItems.stream().filter(m -> m.getApportionType().equals(ApportionType.FIXEDCOST)).collect(Collectors.toList());
        BigDecimal fixedPrice = multipleItemsFixed.stream().map(MultipleItem::getStandardPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        // Contract tenants are priced from contract prices; both sums are recomputed, so standard
        // prices play no part for them.
        if (priceParamVO.isContractTenant()) {
            sellingStrategyPrice = multipleItemsVariable.stream().map(MultipleItem::getContractPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
            fixedPrice = multipleItemsFixed.stream().map(MultipleItem::getContractPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        }

        // Coupon and promotion are resolved before the base price, but they are applied only after
        // it is known.
        Coupon coupon = null;
        PromotionMix promotionMix = null;
        // A couponSid with no matching coupon is ignored silently. A coupon that is found must
        // pass checkCoupon or the whole call throws.
        if (priceParamVO.getCouponSid() != null) {
            coupon = couponCrudService.findBySid(priceParamVO.getCouponSid());
            if (coupon != null) {
                checkCoupon(coupon, tenantSid, userSid, goods.getCode(), priceParamVO);
            }
        }
        // A couponTypeSid builds an unchecked coupon from the type, and that coupon replaces any
        // coupon found by sid. A promotion is looked up only when no coupon type is given.
        if (priceParamVO.getCouponTypeSid() != null) {
            CouponType couponType = couponTypeCrudService.findBySid(priceParamVO.getCouponTypeSid());
            if (couponType != null) {
                coupon = new Coupon(couponType);
            }
        } else {
            //没有优惠券类型时检查有没有促销
            if (priceParamVO.getPromotionMixSid() != null) {
                promotionMix = promotionMixRepository.findBySid(priceParamVO.getPromotionMixSid());
            }
        }

        // Three pricing paths follow: APP goods with payment type 1 (per person-month), APP goods
        // with payment type 2 (per customer), and everything else (unit price times quantity plus
        // fixed fee).
        BigDecimal totalPrice;
        // app 以人月计价：总金额 = 采购U数总金额 + 价差 + 总金额
        if (priceParamVO.getPaymentType() == 1 && GoodsCategoryEnum.APP.id().equals(goods.getCategoryId())) {
            // 设置租期
            int tenancyPeriod = sellingStrategy.getTenancyPeriod().intValue();
            // userCount is the number of users already included in the strategy price; users
            // beyond it are bought at the goods purchase price.
            int userCount = sellingStrategy.getUsersNumber().intValue();
            BigDecimal purchasePrice = goods.getPurchasePrice();
            // Base rent is the strategy unit price times the order quantity, for example 100 × 2 =
            // 200.
            BigDecimal sellingStrategyTotalPrice = sellingStrategyPrice.multiply(new BigDecimal(priceParamVO.getOrderNumber()));
            //采购U数总金额=采购单价*租期*数量*增购U数
            BigDecimal purchaseTotalPrice = purchasePrice.multiply(new BigDecimal(tenancyPeriod * priceParamVO.getOrderNumber() * (priceParamVO.getUserNumber() - userCount)));
            // Readable breakdown strings for the caller, such as "5U,24月:100*2=200"; they do not
            // feed back into the amounts.
            totalPriceVO.setSellingStrategyTotalPrice(sellingStrategy.getUsersNumber() + "U," + tenancyPeriod * priceParamVO.getOrderNumber() + "月" + ":" + sellingStrategyPrice + "*" + priceParamVO.getOrderNumber() + "=" + sellingStrategyTotalPrice);
            totalPriceVO.setPurchaseTotalPrice(priceParamVO.getUserNumber() - userCount + "U," + tenancyPeriod * priceParamVO.getOrderNumber() + "月" + ":" + (priceParamVO.getUserNumber() - userCount) + "*" + tenancyPeriod * priceParamVO.getOrderNumber() + "*" + purchasePrice + "=" + purchaseTotalPrice);
            //价差
            BigDecimal priceSpread = BigDecimal.ZERO;
            // A spread is charged only when the requested users exceed the users the tenant is
            // already authorised for (cacUserNumber).
            if (priceParamVO.getUserNumber() > priceParamVO.getCacUserNumber()) {
                priceSpread = calculatePriceSpread(priceParamVO, goods.getCode(), purchasePrice, totalPriceVO);
            } else {
                totalPriceVO.setPriceSpread("0");
            }
            // Total = base rent + extra users + spread + fixed fee, for example 200 + 720 + 0 + 50
            // = 970.
            totalPrice = sellingStrategyTotalPrice.add(purchaseTotalPrice).add(priceSpread).add(fixedPrice);
            totalPriceVO.setFixedPrice("固定费用：" + fixedPrice);
            totalPriceVO.setMemo("金額=" + sellingStrategyTotalPrice + "+" + purchaseTotalPrice + "+" + priceSpread + "+" + fixedPrice + "=" + totalPrice);
            //U数费用作为虚拟品号参与分摊
            if (purchaseTotalPrice.compareTo(BigDecimal.ZERO) > 0 || priceSpread.compareTo(BigDecimal.ZERO) > 0) {
                multipleItems.add(addMultipleItem(goods.getDisplayName(), goods.getUserNumberCode(), purchaseTotalPrice.add(priceSpread)));
            }
        } else if (priceParamVO.getPaymentType() == 2 && GoodsCategoryEnum.APP.id().equals(goods.getCategoryId())) {
            // pack is false, so calculateCustomerUnitPrice prices from the strategy unit price
            // plus the fixed fee rather than from a pack price.
            var packCalculateVO = new PackCalculateVO();
            packCalculateVO.setPack(false);
            packCalculateVO.setTenantId(priceParamVO.getTenantId());
            packCalculateVO.setFixedPrice(fixedPrice);
            packCalculateVO.setGoodsCode(goods.getCode());
            packCalculateVO.setOrderNumber(priceParamVO.getOrderNumber());
            packCalculateVO.setOverlayTenancyPeriod(goods.getOverlayTenancyPeriod());
            packCalculateVO.setSellingStrategyPrice(sellingStrategyPrice);
            packCalculateVO.setSellingPurchasePrice(sellingStrategy.getPurchasePrice());
            totalPrice = calculateCustomerUnitPrice(packCalculateVO);
        } else {
            // Default rent is unit price × quantity + fixed fee, for example 120 × 3 + 50 = 410.
            totalPrice = sellingStrategyPrice.multiply(new BigDecimal(priceParamVO.getOrderNumber())).add(fixedPrice);
        }
        // The original price is kept as the pre-discount baseline. The discount routines read it
        // and overwrite only the total and the discount.
        totalPriceVO.setTotalPrice(totalPrice);
        totalPriceVO.setOriginalPrice(totalPrice);
        totalPriceVO.setDiscountPrice(BigDecimal.ZERO);
        // 优惠金额计算
        if (coupon != null) {
            calculateDiscountPrice(coupon, totalPriceVO);
            totalPriceVO.setDiscountInfo("折扣金额:" + totalPriceVO.getDiscountPrice());
        } else if (promotionMix != null) {
            calculateDiscountPrice(promotionMix, goods.getCode(), Long.parseLong(priceParamVO.getSellingStrategyId()), totalPriceVO, priceParamVO.getOrderNumber());
            totalPriceVO.setDiscountInfo("折扣金额:" + totalPriceVO.getDiscountPrice());
        }
        // The split must run after the discount because it apportions discountPrice in proportion
        // to originalPrice.
        calculateItemTaxRate(totalPriceVO, goods.getWhetherTax(), multipleItems, priceParamVO.isContractTenant(), priceParamVO.getOrderNumber());
        return totalPriceVO;
    }

    @Override
    public TotalPriceVO calculatePurchaseUserPrice(PriceParamVO priceParamVO) {
        // Unlike the other entry points, this one prices only the extra users, not the strategy
        // rent.
        var totalPriceVO = new TotalPriceVO();
        totalPriceVO.setOrderNumber(priceParamVO.getOrderNumber());
        var goods = goodsRepository.findBySid(Long.parseLong(priceParamVO.getGoodsId()));
        if (goods == null) {
            throw new RuntimeException("商品不存在，请确认!");
        }
        List<MultipleItem> multipleItems = new ArrayList<>();
        BigDecimal purchasePrice = goods.getPurchasePrice();
        // Without an authorization nothing is priced, and the result carries only the order
        // number.
        AuthorizationVO authorizationVO = cacService.getExpiredDateTime(priceParamVO.getTenantId(), goods.getCode());
        //按授权到期时间计算增购U数差价
        if (authorizationVO != null) {
            // The requested user number is treated entirely as extra users and charged from today
            // until the authorization expires.
            BigDecimal totalPrice = calculatePriceSpread(authorizationVO.getExpiredTime(), purchasePrice, priceParamVO.getUserNumber(), totalPriceVO);
            totalPriceVO.setTotalPrice(totalPrice);
            if (totalPrice.compareTo(BigDecimal.ZERO) > 0) {
                // A positive charge becomes the only item line, under the goods' user-number item
                // code.
                multipleItems.add(addMultipleItem(goods.getDisplayName(), goods.getUserNumberCode(), totalPrice));
            }
            totalPriceVO.setOriginalPrice(totalPrice);
            totalPriceVO.setDiscountPrice(BigDecimal.ZERO);
            // The virtual line is fixed-cost, so the order number passed here does not multiply
            // it.
            calculateItemTaxRate(totalPriceVO, goods.getWhetherTax(), multipleItems, priceParamVO.isContractTenant(), priceParamVO.getOrderNumber());
        }
        return totalPriceVO;
    }

    @Override
    public OrderDetailItemsVO calculateOrderItemPrice(OrderDetailItemsVO orderDetailItemsVO) {
        OrderDetailItemsVO detailItemsVO = new OrderDetailItemsVO();
        // The incoming total is treated as tax-inclusive, because whetherTax is passed as true
        // below.
        BigDecimal itemPrice = orderDetailItemsVO.getTotalPrice();
        if ("CN".equals(envProperties.getArea())) {
            // null is passed instead of a preloaded rate list because only one item is priced.
            int rate = itemTaxRateService.getItemTaxRate(orderDetailItemsVO.getItemCode(), null);
            // The divisor is 100 + rate. With rate 13 it is 113, so a total of 113 splits into
            // 100.0000 without tax and 13.0000 tax.
            BigDecimal tariff = new BigDecimal(100 + rate);
            // unified scale to 4
            calculateItemPrice(detailItemsVO, itemPrice, true, tariff, 4);
        } else {
            // Outside "CN" the fixed RATE_TW applies and amounts round to whole units.
            BigDecimal tariff = new BigDecimal(100 + GmcConstant.RATE_TW.intValue());
            // unified scale to 0
            calculateItemPrice(detailItemsVO, itemPrice, true, tariff, 0);
        }
        return detailItemsVO;
    }

    @Override
    public ShoppingCartPriceVO calculateShoppingCartPrice(ShoppingCartVO shoppingCartVO) {
        var shoppingCartPriceVO = new ShoppingCartPriceVO();
        List<ShoppingCartPriceVO.GoodsPriceDetail> goodsPriceDetails = new ArrayList<>();
        // Any missing goods, missing strategy, mismatch or missing item lines aborts the whole
        // cart with a BusinessException; no partial result is returned.
        shoppingCartVO.getGoods().forEach(goodsInfo -> {
            var goods = goodsRepository.findBySid(goodsInfo.getGoodsSid());
            if (goods == null) {
                throw new BusinessException(String.format("商品[%s]不存在，请确认!", goodsInfo.getGoodsSid()));
            }
            var goodsPriceDetail = new ShoppingCartPriceVO.GoodsPriceDetail();
            List<TotalPriceVO> sellingStrategyPrices = new ArrayList<>();
            goodsInfo.getSellingStrategys().forEach(sellingStrategyInfo -> {
                var sellingStrategy = sellingStrategyCrudService.findBySid(sellingStrategyInfo.getSellingStrategySid());
                if (sellingStrategy == null) {
                    throw new BusinessException(String.format("销售方案[%s]不存在，请确认!", sellingStrategyInfo.getSellingStrategySid()));
                }
                if (!Objects.equals(sellingStrategy.getGoodsCode(), goods.getCode())) {
                    // 恶意请求
                    cyberSecurityService.logSecurityError(shoppingCartVO);
                    throw new BusinessException(String.format("销售方案[%s]的商品编码与商品[%s]不一致，请确认!", sellingStrategyInfo.getSellingStrategySid(), goodsInfo.getGoodsSid()));
                }
                // One TotalPriceVO is built per strategy line in the cart and collected into the
                // goods entry.
                var sellingStrategyPriceDetail = new TotalPriceVO(); //销售方案
                sellingStrategyPriceDetail.setOrderNumber(sellingStrategyInfo.getOrderNumber());
                List<MultipleItem> multipleItems = multipleItemRepository.findAllBySellingStrategySid(sellingStrategyInfo.getSellingStrategySid());
                if (multipleItems.isEmpty()) {
                    throw new BusinessException(String.format("销售方案[%s]的品号信息不存在，请确认!", sellingStrategyInfo.getSellingStrategySid()));
                }
                var multipleItemsVariable = multipleItems.stream().filter(m -> m.getApportionType().equals(ApportionType.VARIABLECOST)).collect(Collectors.toList());
                BigDecimal sellingStrategyPrice = multipleItemsVariable.stream().map(MultipleItem::getStandardPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                var multipleItemsFixed = multipleItems.stream().filter(m -> m.getApportionType().equals(ApportionType.FIXEDCOST)).collect(Collectors.toList());
                BigDecimal fixedPrice = multipleItemsFixed.stream().map(MultipleItem::getStandardPrice).reduce(BigDecimal.ZERO, BigDecimal::add);

                // Contract prices apply only when the tenant is contracted and the goods category
                // passes GoodsCategoryEnum.isPromotionPrice. calculateMonthTotalPrice checks the
                // tenant flag alone.
                if (shoppingCartVO.getContractTenant() && GoodsCategoryEnum.isPromotionPrice(goods.getCategoryId())) {
                    sellingStrategyPrice = multipleItemsVariable.stream().map(MultipleItem::getContractPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                    fixedPrice = multipleItemsFixed.stream().map(MultipleItem::getContractPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                }
                sellingStrategyPriceDetail.setSellingStrategySid(sellingStrategyInfo.getSellingStrategySid());
                // The default total is set first, and APP and PLATFORM goods overwrite it below
                // according to the payment type stored on the goods.
                sellingStrategyPriceDetail.setTotalPrice(sellingStrategyPrice.multiply(new BigDecimal(sellingStrategyInfo.getOrderNumber())).add(fixedPrice));
                //默认租金=销售方案单价*数量+固定费用，应用和平台按付费方式重新计算
                if (GoodsCategoryEnum.APP.id().equals(goods.getCategoryId()) || GoodsCategoryEnum.PLATFORM.id().equals(goods.getCategoryId())) {
                    if (1 == goods.getPaymentType()) {
                        // Person-month pricing needs both the requested user number and the
                        // authorised user number, so an empty value is rejected with a parameter
                        // error.
                        if (ObjectUtils.isEmpty(goodsInfo.getUserNumber())) {
                            throw new BusinessException(I18nError.PARAM_ERROR, new Object[]{"UserNumber"});
                        }
                        if (ObjectUtils.isEmpty(goodsInfo.getCacUserNumber())) {
                            throw new BusinessException(I18nError.PARAM_ERROR, new Object[]{"CacUserNumber"});
                        }
                        var packCalculateVO = new PackCalculateVO(fixedPrice, shoppingCartVO.getTenantId(), sellingStrategyInfo.getOrderNumber(), goodsInfo.getUserNumber(), goodsInfo.getCacUserNumber(), goods, sellingStrategy);
                        // The strategy unit price is set on the calculation object separately,
                        // before calculatePersonMonthPrice reads it for the base rent.
                        packCalculateVO.setSellingStrategyPrice(sellingStrategyPrice);
                        // Besides returning the total, this fills the breakdown strings on the
                        // detail and may append a virtual user-fee item to multipleItems.
                        sellingStrategyPriceDetail.setTotalPrice(calculatePersonMonthPrice(packCalculateVO, sellingStrategyPriceDetail, multipleItems));
                    } else if (2 == goods.getPaymentType()) {
                        var packCalculateVO = new PackCalculateVO(fixedPrice, shoppingCartVO.getTenantId(), sellingStrategyInfo.getOrderNumber(), sellingStrategyPrice, sellingStrategy.getPurchasePrice(), goods);
                        sellingStrategyPriceDetail.setTotalPrice(calculateCustomerUnitPrice(packCalculateVO));
                    }
                }
                // getCouponInfo prefers the coupon sid and returns without consulting the type
                // when a sid is present. calculateMonthTotalPrice lets a type override a sid.
                Coupon coupon = getCouponInfo(sellingStrategyInfo.getCouponSid(), sellingStrategyInfo.getCouponTypeSid(), goods.getCode(), shoppingCartVO);
                // The original price is captured after the pricing path has run, so it reflects
                // the recomputed APP/PLATFORM total.
                sellingStrategyPriceDetail.setOriginalPrice(sellingStrategyPriceDetail.getTotalPrice());
                sellingStrategyPriceDetail.setDiscountPrice(BigDecimal.ZERO);

                //优惠券优先，没有优惠券时使用促销
                if (coupon != null) {
                    calculateDiscountPrice(coupon, sellingStrategyPriceDetail);
                    sellingStrategyPriceDetail.setDiscountInfo("折扣金额:" + sellingStrategyPriceDetail.getDiscountPrice());
                } else if (sellingStrategyInfo.getPromotionMixSid() != null) {
                    var promotionMix = promotionMixRepository.findBySid(sellingStrategyInfo.getPromotionMixSid());
                    if (promotionMix != null) {
                        // No discount text is set here; the promotion routine writes it itself,
                        // and only when the promotion actually applies.
                        calculateDiscountPrice(promotionMix, goods.getCode(), sellingStrategyInfo.getSellingStrategySid(), sellingStrategyPriceDetail, sellingStrategyInfo.getOrderNumber());
                    }
                }
                calculateItemTaxRate(sellingStrategyPriceDetail, goods.getWhetherTax(), multipleItems, shoppingCartVO.getContractTenant(), sellingStrategyInfo.getOrderNumber());
                sellingStrategyPrices.add(sellingStrategyPriceDetail);
            });
            goodsPriceDetail.setGoodsSid(goodsInfo.getGoodsSid());
            goodsPriceDetail.setSellingStrategyPrice(sellingStrategyPrices);
            // Per goods, totalPrice sums the pre-discount prices, discountPrice sums the
            // discounts, and payPrice sums the discounted totals.
            goodsPriceDetail.setTotalPrice(sellingStrategyPrices.stream().map(TotalPriceVO::getOriginalPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
            goodsPriceDetail.setDiscountPrice(sellingStrategyPrices.stream().map(TotalPriceVO::getDiscountPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
            goodsPriceDetail.setPayPrice(sellingStrategyPrices.stream().map(TotalPriceVO::getTotalPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
            goodsPriceDetails.add(goodsPriceDetail);
        });
        shoppingCartPriceVO.setGoodsPriceDetail(goodsPriceDetails);
        // Cart totals are the same three sums taken over all goods entries.
        shoppingCartPriceVO.setTotalPrice(goodsPriceDetails.stream().map(ShoppingCartPriceVO.GoodsPriceDetail::getTotalPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
        shoppingCartPriceVO.setDiscountPrice(goodsPriceDetails.stream().map(ShoppingCartPriceVO.GoodsPriceDetail::getDiscountPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
        shoppingCartPriceVO.setPayPrice(goodsPriceDetails.stream().map(ShoppingCartPriceVO.GoodsPriceDetail::getPayPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
        return shoppingCartPriceVO;
    }

    @Override
    public PackPriceVO calculatePackPrice(PackGoodVO packGoodVO) {
        // Every good in the pack shares the pack-level order number and user count, and no coupon
        // or promotion is applied to packs.
        var packPriceVO = new PackPriceVO();
        packPriceVO.setUserCount(packGoodVO.getUserCount());
        packPriceVO.setOrderNumber(packGoodVO.getOrderNumber());

        List<TotalPriceVO> totalPriceVOS = new ArrayList<>();
        packGoodVO.getGoods().forEach(packGood -> {
            var totalPriceVO = new TotalPriceVO();
            totalPriceVO.setOrderNumber(packGoodVO.getOrderNumber());
            // Pack info combines the pack, goods and strategy rows; if the combination does not
            // exist, the pack request is rejected.
            var packInfoVO = packMapper.findPackInfo(packGoodVO.getPackSid(), packGood.getGoodsSid(), packGood.getSellingStrategySid());
            if (packInfoVO == null) {
                throw new BusinessException(String.format("组合商品信息不存在，请确认！packSid=%s, goodsSid=%s, sellingStrategySid=%s",
                        packGoodVO.getPackSid(), packGood.getGoodsSid(), packGood.getSellingStrategySid()));
            }
            var multipleItems = multipleItemRepository.findAllBySellingStrategySid(packGood.getSellingStrategySid());
            // The trailing true marks pack pricing, which excludes the fixed fee and uses the pack
            // price and per-pack count.
            var packCalculateVO = new PackCalculateVO(packInfoVO, packGoodVO.getTenantId(), packGoodVO.getOrderNumber(), true);
            BigDecimal totalPrice;
            if (packInfoVO.getPaymentType() == 1 && GoodsCategoryEnum.APP.id().equals(packInfoVO.getCategoryId())) {
                // Requested users come from the pack request, while the included user count and
                // tenancy period come from the pack info.
                packCalculateVO.setUserNumber(packGoodVO.getUserCount());
                packCalculateVO.setUserNumberCode(packInfoVO.getUserNumberCode());
                packCalculateVO.setPurchasePrice(packInfoVO.getPurchasePrice());
                packCalculateVO.setTenancyPeriod(packInfoVO.getTenancyPeriod());
                packCalculateVO.setUserCount(packInfoVO.getUserCount());
                // Zero is the authorised count used when the tenant has no authorization;
                // calculatePriceSpread then still reports a zero spread, because it needs an
                // authorization.
                packCalculateVO.setCacUserNumber(0);
                AuthorizationVO authorizationVO = cacService.getExpiredDateTime(packCalculateVO.getTenantId(), packCalculateVO.getGoodsCode());
                if (authorizationVO != null) {
                    packCalculateVO.setCacUserNumber(authorizationVO.getTotalUserCount());
                }
                totalPrice = calculatePersonMonthPrice(packCalculateVO, totalPriceVO, multipleItems);
            } else if (packInfoVO.getPaymentType() == 2 && GoodsCategoryEnum.APP.id().equals(packInfoVO.getCategoryId())) {
                packCalculateVO.setSellingPurchasePrice(packInfoVO.getSellingPurchasePrice());
                packCalculateVO.setOverlayTenancyPeriod(packInfoVO.getOverlayTenancyPeriod());
                totalPrice = calculateCustomerUnitPrice(packCalculateVO);
            } else {
                // Other goods cost pack price × count per pack × order number, for example 50 × 2
                // × 3 = 300.
                totalPrice = packInfoVO.getPackPrice().multiply(new BigDecimal(packInfoVO.getCount() * packGoodVO.getOrderNumber()));
            }

            totalPriceVO.setTotalPrice(totalPrice);
            totalPriceVO.setOriginalPrice(totalPrice);
            totalPriceVO.setDiscountPrice(BigDecimal.ZERO);
            totalPriceVO.setSellingStrategySid(packGood.getSellingStrategySid());
            // Pack splitting reads userPrice, which only the person-month path sets, to keep user
            // fees out of the proportional shares.
            calculatePackItemTaxRate(totalPriceVO, multipleItems, packCalculateVO);
            totalPriceVOS.add(totalPriceVO);
        });
        // Pack pay price is the plain sum of each good's total.
        packPriceVO.setPayPrice(totalPriceVOS.stream().map(TotalPriceVO::getTotalPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
        packPriceVO.setGoodPrice(totalPriceVOS);
        return packPriceVO;
    }

    /**
     * Shared person-month pricing for packs and carts. Base rent plus extra users plus spread,
     * with the fixed fee added only outside packs.
     */
    private BigDecimal calculatePersonMonthPrice(PackCalculateVO packCalculateVO, TotalPriceVO totalPriceVO, List<MultipleItem> multipleItems) {
        BigDecimal sellingStrategyTotalPrice;
        // Pack base rent is pack price × order number × pack count. Otherwise it is strategy unit
        // price × order number.
        if (packCalculateVO.getPack()) {
            sellingStrategyTotalPrice = packCalculateVO.getPackPrice().multiply(new BigDecimal(packCalculateVO.getOrderNumber() * packCalculateVO.getPackCount()));
        } else {
            sellingStrategyTotalPrice = packCalculateVO.getSellingStrategyPrice().multiply(new BigDecimal(packCalculateVO.getOrderNumber()));
        }
        // Extra users cost purchase price × tenancy × order number × (requested − included users);
        // for example, 10 × 12 × 1 × 2 = 240.
        BigDecimal purchaseTotalPrice = packCalculateVO.getPurchasePrice().multiply(new BigDecimal(packCalculateVO.getTenancyPeriod() * packCalculateVO.getOrderNumber() * (packCalculateVO.getUserNumber() - packCalculateVO.getUserCount())));
        // The breakdown shows the strategy unit price even for packs, where the amount itself came
        // from the pack price.
        totalPriceVO.setSellingStrategyTotalPrice(packCalculateVO.getUserCount() + "U," + packCalculateVO.getTenancyPeriod() * packCalculateVO.getOrderNumber() + "月" + ":" + packCalculateVO.getSellingStrategyPrice() + "*" + packCalculateVO.getOrderNumber() + "=" + sellingStrategyTotalPrice);
        totalPriceVO.setPurchaseTotalPrice(packCalculateVO.getUserNumber() - packCalculateVO.getUserCount() + "U," + packCalculateVO.getTenancyPeriod() * packCalculateVO.getOrderNumber() + "月" + ":" + (packCalculateVO.getUserNumber() - packCalculateVO.getUserCount()) + "*" + packCalculateVO.getTenancyPeriod() * packCalculateVO.getOrderNumber() + "*" + packCalculateVO.getPurchasePrice() + "=" + purchaseTotalPrice);

        //价差
        BigDecimal priceSpread = BigDecimal.ZERO;
        if (packCalculateVO.getUserNumber() > packCalculateVO.getCacUserNumber()) {
            // Only tenant id and the two user counts are needed by calculatePriceSpread, so a
            // minimal PriceParamVO is built.
            PriceParamVO priceParamVO = new PriceParamVO(packCalculateVO.getTenantId(), packCalculateVO.getUserNumber(), packCalculateVO.getCacUserNumber());
            priceSpread = calculatePriceSpread(priceParamVO, packCalculateVO.getGoodsCode(), packCalculateVO.getPurchasePrice(), totalPriceVO);
        } else {
            totalPriceVO.setPriceSpread("0");
        }

        BigDecimal price = sellingStrategyTotalPrice.add(purchaseTotalPrice).add(priceSpread);
        // userPrice is stored on the shared object so calculatePackItemTaxRate can subtract it
        // before apportioning the rest.
        packCalculateVO.setUserPrice(purchaseTotalPrice.add(priceSpread));
        BigDecimal totalPrice;
        // Packs never add the fixed fee; cart lines do, and their memo shows it as a separate
        // term.
        if (packCalculateVO.getPack()) {
            totalPrice = price;
        } else {
            totalPrice = price.add(packCalculateVO.getFixedPrice());
        }
        if (packCalculateVO.getPack()) {
            totalPriceVO.setMemo("金額=" + sellingStrategyTotalPrice + "+" + purchaseTotalPrice + "+" + priceSpread + "=" + totalPrice);
        } else {
            totalPriceVO.setFixedPrice("固定费用：" + packCalculateVO.getFixedPrice());
            totalPriceVO.setMemo("金額=" + sellingStrategyTotalPrice + "+" + purchaseTotalPrice + "+" + priceSpread + "+" + packCalculateVO.getFixedPrice() + "=" + totalPrice);
        }
        //U数费用作为虚拟品号参与分摊
        if (purchaseTotalPrice.compareTo(BigDecimal.ZERO) > 0 || priceSpread.compareTo(BigDecimal.ZERO) > 0) {
            multipleItems.add(addMultipleItem(packCalculateVO.getDisplayName(), packCalculateVO.getUserNumberCode(), purchaseTotalPrice.add(priceSpread)));
        }

        return totalPrice;
    }

    /**
     * Per-customer pricing. Full price when tenancy periods stack or there is no live
     * authorization; otherwise only the time left until the current authorization expires.
     */
    private BigDecimal calculateCustomerUnitPrice(PackCalculateVO packCalculateVO) {
        BigDecimal totalPrice = BigDecimal.ZERO;
        // When overlayTenancyPeriod is true the authorization is not consulted at all.
        if (packCalculateVO.getOverlayTenancyPeriod()) {
            if (packCalculateVO.getPack()) {
                totalPrice = packCalculateVO.getPackPrice().multiply(new BigDecimal(packCalculateVO.getPackCount() * packCalculateVO.getOrderNumber()));
            } else {
                totalPrice = packCalculateVO.getSellingStrategyPrice().multiply(new BigDecimal(packCalculateVO.getOrderNumber())).add(packCalculateVO.getFixedPrice());
            }
        } else {
            // The expiry string must match "yyyy-MM-dd HH:mm:ss"; only its date part is kept.
            AuthorizationVO authorizationVO = cacService.getExpiredDateTime(packCalculateVO.getTenantId(), packCalculateVO.getGoodsCode());
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            // An expiry date equal to today still counts as live.
            if (authorizationVO != null && !LocalDate.now().isAfter(LocalDate.parse(authorizationVO.getExpiredTime(), df))) {
                LocalDate expiredTime = LocalDate.parse(authorizationVO.getExpiredTime(), df);
                Period period = Period.between(LocalDate.now(), expiredTime);
                if (period.getYears() >= 0 && period.getMonths() >= 0 && period.getDays() >= 0) {
                    // Remaining time is charged at the selling purchase price per month, plus 1/30
                    // of it per leftover day. Example: 1 year 2 months 10 days, price 30, order 2
                    // gives months 30 × 2 × 14 = 840 and days 1.0000 × 20 = 20, total 860.
                    BigDecimal sellingPurchasePrice = packCalculateVO.getSellingPurchasePrice();
                    BigDecimal priceSpreadMonth = sellingPurchasePrice
                            .multiply(new BigDecimal(packCalculateVO.getOrderNumber() * (period.getYears() * 12 + period.getMonths())));
                    BigDecimal dayUnitPrice = sellingPurchasePrice.divide(new BigDecimal(30), 4, BigDecimal.ROUND_HALF_UP);
                    BigDecimal priceSpreadDay = dayUnitPrice.multiply(new BigDecimal(period.getDays() * packCalculateVO.getOrderNumber()));
                    // The day part rounds to a whole unit in every area.
                    priceSpreadDay = priceSpreadDay.setScale(0, BigDecimal.ROUND_HALF_UP);
                    totalPrice = priceSpreadMonth.add(priceSpreadDay);
                }
            } else {
                // An expired or missing authorization falls back to the full price, computed the
                // same way as the overlay case.
                if (packCalculateVO.getPack()) {
                    totalPrice = packCalculateVO.getPackPrice().multiply(new BigDecimal(packCalculateVO.getPackCount() * packCalculateVO.getOrderNumber()));
                } else {
                    totalPrice = packCalculateVO.getSellingStrategyPrice().multiply(new BigDecimal(packCalculateVO.getOrderNumber())).add(packCalculateVO.getFixedPrice());

                }
            }
        }
        return totalPrice;
    }

    /**
     * 计算价差
     */
    private BigDecimal calculatePriceSpread(PriceParamVO priceParamVO, String goodsCode, BigDecimal purchasePrice, TotalPriceVO totalPriceVO) {
        // The spread stays zero unless there is an authorization whose last strategy was not an
        // experience scheme.
        BigDecimal priceSpread = BigDecimal.ZERO;
        AuthorizationVO authorizationVO = cacService.getExpiredDateTime(priceParamVO.getTenantId(), goodsCode);
        if (authorizationVO != null) {
            // Tenants coming from an experience scheme are not charged a spread, and the breakdown
            // says so.
            if (isCalculatePriceSpread(authorizationVO.getLastStrategyId())) {
                // Only users beyond the authorised count are charged, for example 8 requested
                // minus 5 authorised = 3.
                var userNumber = priceParamVO.getUserNumber() - priceParamVO.getCacUserNumber();
                priceSpread = calculatePriceSpread(authorizationVO.getExpiredTime(), purchasePrice, userNumber, totalPriceVO);
            } else {
                totalPriceVO.setPriceSpread("体验方案无需补U数差价");
            }
        } else {
            totalPriceVO.setPriceSpread("0");
        }
        return priceSpread;
    }

    /**
     * 计算当前时间和到期时间 年月数差金额 =Ｕ数*((年×12+月)*采购单价+天*采购单价/30)
     */
    private BigDecimal calculatePriceSpread(String expiredTime, BigDecimal purchasePrice, int userNumber, TotalPriceVO totalPriceVO) {
        // Charges userNumber users for the time from today until expiry: whole months at the
        // purchase price plus leftover days at price/30.
        BigDecimal priceSpread = new BigDecimal(0);
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // The datetime pattern is needed to parse the stored value; the time of day is then
        // dropped, so a same-day expiry counts as zero days.
        LocalDate dateTime = LocalDate.parse(expiredTime, df);
        Period period = Period.between(LocalDate.now(), dateTime);
        // All three parts are non-negative only when the expiry date is not before today;
        // otherwise the spread is zero.
        if (period.getYears() >= 0 && period.getMonths() >= 0 && period.getDays() >= 0) {
            // Example: 3 users, price 30, 0 years 2 months 15 days gives months 30 × 3 × 2 = 180
            // and days 1.0000 × 45 = 45, so the spread is 225.
            BigDecimal priceSpreadMonth = purchasePrice.multiply(new BigDecimal(userNumber * (period.getYears() * 12 + period.getMonths())));
            BigDecimal dayUnitPrice = purchasePrice.divide(new BigDecimal(30), 4, BigDecimal.ROUND_HALF_UP);
            BigDecimal priceSpreadDay = dayUnitPrice.multiply(new BigDecimal(period.getDays() * userNumber));

            priceSpreadDay = priceSpreadDay.setScale(0, BigDecimal.ROUND_HALF_UP);
            priceSpread = priceSpreadMonth.add(priceSpreadDay);
            // The displayed formula shows the price as an integer in the day term; the computed
            // amount uses the full price.
            totalPriceVO.setPriceSpread(userNumber + "U," + period.getYears() + "年," + period.getMonths() + "月," + period.getDays() + "天：" + userNumber + "*" + "((" + period.getYears() + "*12+" + period.getMonths() + ")*" + purchasePrice + "+" + period.getDays() + "*" + purchasePrice.intValue() + "/ 30.0" + ")=" + priceSpread);
        } else {
            totalPriceVO.setPriceSpread("0");
        }
        return priceSpread;
    }

    /**
     * Returns true when the last strategy is not found or its experience flag is exactly FALSE. A
     * null flag or TRUE returns false, so no spread is charged.
     */
    private boolean isCalculatePriceSpread(Long lastStrategyId) {
        boolean isCalculatePriceSpread = true;
        SellingStrategy bySid = sellingStrategyCrudService.findBySid(lastStrategyId);
        if (bySid != null) {
            isCalculatePriceSpread = Boolean.FALSE.equals(bySid.getExperienceScheme());
        }
        return isCalculatePriceSpread;
    }

    /**
     * 为U数费用添加虚拟品号，用于多品号分摊计算
     *
     * @param displayName    商品名称
     * @param userNumberCode 用户数品号
     * @param totalPrice     总价格
     */
    private MultipleItem addMultipleItem(String displayName, String userNumberCode, BigDecimal totalPrice) {
        var multipleItem = new MultipleItem();
        // Fixed-cost apportion type means calculateItemTaxRate will not multiply it by the order
        // quantity, and each call takes a new Snowflake id. Standard and contract price are both
        // the same amount, so contract tenants see the same fee.
        multipleItem.setApportionType(ApportionType.FIXEDCOST);
        multipleItem.setSid(SnowFlake.getInstance().newId());
        multipleItem.setItemCode(userNumberCode);
        multipleItem.setItemName(displayName);
        multipleItem.setUnit("单位");
        multipleItem.setQuantity(1);
        multipleItem.setStandardPrice(totalPrice);
        multipleItem.setContractPrice(totalPrice);
        return multipleItem;
    }

    /**
     * 计算多品号含税价，不含税价
     * 需要定义变量为品号集合
     *
     * @param totalPriceVO
     * @param multipleItems
     */
    private void calculatePackItemTaxRate(TotalPriceVO totalPriceVO, List<MultipleItem> multipleItems, PackCalculateVO packCalculateVO) {

        // load all item tax rates
        List<ItemTaxRate> itemTaxRates = itemTaxRateRepository.findAll();
        // Pack variant of the split: the pack total minus user fees is apportioned by each item's
        // standard price relative to the strategy unit price.
        List<OrderDetailItemsVO> orderDetailItemsVOS = new ArrayList<>();
        for (int i = 0; i < multipleItems.size(); i++) {
            MultipleItem multipleItem = multipleItems.get(i);
            OrderDetailItemsVO orderDetailItemsVO = getOrderDetailItemsVO(multipleItem);
            // Only standard prices are used here; contract prices play no part in pack splitting.
            BigDecimal itemPrice = multipleItem.getStandardPrice();
            orderDetailItemsVO.setUnitPrice(itemPrice);
            // 计算剩余的支付价格，用于分摊
            BigDecimal totalItemPrice = totalPriceVO.getTotalPrice();
            // 总金额 = 总采购u数总金额 + 价差 + 原总金额
            // 原总金额 = 总金额 - (总采购u数总金额 + 价差)
            if (packCalculateVO.getUserPrice() != null) {
                // When user fees exist, they are removed from the base, so strategy items share
                // only the rent part.
                totalItemPrice = (packCalculateVO.getUserPrice().compareTo(BigDecimal.ZERO) > 0) ? totalPriceVO.getTotalPrice().subtract(packCalculateVO.getUserPrice()) : totalItemPrice;
            }
            if ("CN".equals(envProperties.getArea())) {
                // An item's share is base × item price / strategy unit price, 4 places. Example:
                // base 300, item 60, unit price 100 gives 180.0000. A zero unit price makes every
                // share zero.
                BigDecimal packItemPrice = packCalculateVO.getSellingStrategyPrice().compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : totalItemPrice.multiply(itemPrice).divide(packCalculateVO.getSellingStrategyPrice(), 4, BigDecimal.ROUND_HALF_UP);
                // 最后一个品号取剩余金额
                if (i == multipleItems.size() - 1) {
                    BigDecimal itemTotalPayPrice = orderDetailItemsVOS.stream().map(OrderDetailItemsVO::getTotalPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                    packItemPrice = totalPriceVO.getTotalPrice().subtract(itemTotalPayPrice);
                }
                // 获取品号税率
                int rate = itemTaxRateService.getItemTaxRate(multipleItem.getItemCode(), itemTaxRates);
                orderDetailItemsVO.setTaxRate(rate);
                orderDetailItemsVO.setTotalPrice(packItemPrice);
                BigDecimal tariff = new BigDecimal(100 + rate);
                // unified scale to 4
                calculateItemPrice(orderDetailItemsVO, packItemPrice, packCalculateVO.getWhetherTax(), tariff, 4);
            } else {
                // Same share outside "CN", rounded to whole units, with the fixed RATE_TW rate.
                BigDecimal packItemPrice = packCalculateVO.getSellingStrategyPrice().compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : totalItemPrice.multiply(itemPrice).divide(packCalculateVO.getSellingStrategyPrice(), 0, BigDecimal.ROUND_HALF_UP);
                // 最后一个品号取剩余金额
                if (i == multipleItems.size() - 1) {
                    BigDecimal itemTotalPayPrice = orderDetailItemsVOS.stream().map(OrderDetailItemsVO::getTotalPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                    packItemPrice = totalPriceVO.getTotalPrice().subtract(itemTotalPayPrice);
                }
                orderDetailItemsVO.setTaxRate(GmcConstant.RATE_TW);
                orderDetailItemsVO.setTotalPrice(packItemPrice);
                BigDecimal tariff = new BigDecimal(100 + GmcConstant.RATE_TW.intValue());
                // unified scale to 0
                calculateItemPrice(orderDetailItemsVO, packItemPrice, packCalculateVO.getWhetherTax(), tariff, 0);
            }
            orderDetailItemsVOS.add(orderDetailItemsVO);
        }
        // Pack totals for tax, net and gross are sums over the item lines.
        totalPriceVO.setItems(orderDetailItemsVOS);
        BigDecimal taxPrice = totalPriceVO.getItems().stream().map(OrderDetailItemsVO::getTaxPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        totalPriceVO.setTaxPrice(taxPrice);
        BigDecimal noTaxPrice = totalPriceVO.getItems().stream().map(OrderDetailItemsVO::getNoTaxPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        totalPriceVO.setNoTaxPrice(noTaxPrice);
        BigDecimal containTaxPrice = totalPriceVO.getItems().stream().map(OrderDetailItemsVO::getContainTaxPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        totalPriceVO.setContainTaxPrice(containTaxPrice);
    }

    /**
     * 计算多品号含税价，不含税价
     * 需要定义变量为品号集合
     *
     * @param totalPriceVO
     * @param multipleItems
     */
    private void calculateItemTaxRate(TotalPriceVO totalPriceVO, boolean whetherTax, List<MultipleItem> multipleItems, boolean isContractTenant, int orderNumber) {

        // load all item tax rates
        List<ItemTaxRate> itemTaxRates = itemTaxRateRepository.findAll();
        List<OrderDetailItemsVO> orderDetailItemsVOS = new ArrayList<>();
        // The discount is spread over item lines in proportion to each line's pre-discount amount,
        // and tax is then derived per line.
        for (int i = 0; i < multipleItems.size(); i++) {
            MultipleItem multipleItem = multipleItems.get(i);
            OrderDetailItemsVO orderDetailItemsVO = getOrderDetailItemsVO(multipleItem);
            BigDecimal itemPrice = multipleItem.getStandardPrice();
            // Contract tenants use the contract price, matching how the strategy price was summed.
            if (isContractTenant) {
                itemPrice = multipleItem.getContractPrice();
            }
            orderDetailItemsVO.setUnitPrice(itemPrice);
            // Variable-cost lines scale with quantity, while fixed-cost and virtual user-fee lines
            // count once. Example: 120 × 3 = 360 against a fixed 50.
            if (ApportionType.VARIABLECOST.equals(multipleItem.getApportionType())) {
                itemPrice = itemPrice.multiply(new BigDecimal(orderNumber));
            }
            if ("CN".equals(envProperties.getArea())) {
                BigDecimal itemDiscountPrice = totalPriceVO.getOriginalPrice().compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : totalPriceVO.getDiscountPrice().multiply(itemPrice).divide(totalPriceVO.getOriginalPrice(), 4, BigDecimal.ROUND_HALF_UP);
                BigDecimal payPrice = itemPrice.subtract(itemDiscountPrice);
                // 最后一个品号取剩余折扣
                if (i == multipleItems.size() - 1) {
                    BigDecimal itemTotalDistinctPrice = orderDetailItemsVOS.stream().map(OrderDetailItemsVO::getDiscountPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                    itemDiscountPrice = totalPriceVO.getDiscountPrice().subtract(itemTotalDistinctPrice);
                    payPrice = itemPrice.subtract(itemDiscountPrice);
                }
                // 获取品号税率
                int rate = itemTaxRateService.getItemTaxRate(multipleItem.getItemCode(), itemTaxRates);
                orderDetailItemsVO.setTaxRate(rate);
                orderDetailItemsVO.setDiscountPrice(itemDiscountPrice);
                // totalPrice on the line is its pre-discount amount; payPrice, which is passed
                // below, is what is split into tax.
                orderDetailItemsVO.setTotalPrice(itemPrice);
                BigDecimal tariff = new BigDecimal(100 + rate);
                // unified scale to 4
                calculateItemPrice(orderDetailItemsVO, payPrice, whetherTax, tariff, 4);
            } else {
                // Outside "CN" the share rounds to whole units and the rate is RATE_TW.
                BigDecimal itemDiscountPrice = totalPriceVO.getOriginalPrice().compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : totalPriceVO.getDiscountPrice().multiply(itemPrice).divide(totalPriceVO.getOriginalPrice(), 0, BigDecimal.ROUND_HALF_UP);
                BigDecimal payPrice = itemPrice.subtract(itemDiscountPrice);
                // 最后一个品号取剩余折扣
                if (i == multipleItems.size() - 1) {
                    BigDecimal itemTotalDistinctPrice = orderDetailItemsVOS.stream().map(OrderDetailItemsVO::getDiscountPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                    itemDiscountPrice = totalPriceVO.getDiscountPrice().subtract(itemTotalDistinctPrice);
                    payPrice = itemPrice.subtract(itemDiscountPrice);
                }
                orderDetailItemsVO.setTaxRate(GmcConstant.RATE_TW);
                orderDetailItemsVO.setDiscountPrice(itemDiscountPrice);
                orderDetailItemsVO.setTotalPrice(itemPrice);
                BigDecimal tariff = new BigDecimal(100 + GmcConstant.RATE_TW.intValue());
                // unified scale to 0
                calculateItemPrice(orderDetailItemsVO, payPrice, whetherTax, tariff, 0);
            }
            orderDetailItemsVOS.add(orderDetailItemsVO);
        }
        // Totals for tax, net and gross are recomputed as sums of the line values.
        totalPriceVO.setItems(orderDetailItemsVOS);
        BigDecimal taxPrice = totalPriceVO.getItems().stream().map(OrderDetailItemsVO::getTaxPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        totalPriceVO.setTaxPrice(taxPrice);
        BigDecimal noTaxPrice = totalPriceVO.getItems().stream().map(OrderDetailItemsVO::getNoTaxPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        totalPriceVO.setNoTaxPrice(noTaxPrice);
        BigDecimal containTaxPrice = totalPriceVO.getItems().stream().map(OrderDetailItemsVO::getContainTaxPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        totalPriceVO.setContainTaxPrice(containTaxPrice);
    }

    /**
     * Copies only the identifying fields of an item line; all prices are filled in by the caller.
     */
    private OrderDetailItemsVO getOrderDetailItemsVO(MultipleItem multipleItem) {
        OrderDetailItemsVO orderDetailItemsVO = new OrderDetailItemsVO();
        orderDetailItemsVO.setApportionType(multipleItem.getApportionType().name());
        orderDetailItemsVO.setItemCode(multipleItem.getItemCode());
        orderDetailItemsVO.setItemName(multipleItem.getItemName());
        orderDetailItemsVO.setItemSid(multipleItem.getSid());
        orderDetailItemsVO.setQuantity(multipleItem.getQuantity());
        orderDetailItemsVO.setUnit(multipleItem.getUnit());
        return orderDetailItemsVO;
    }

    /**
     * rate is 100 + tax percent. With whetherTax true, payPrice is gross and the net amount is
     * derived; otherwise payPrice is net and the gross amount is derived and becomes the pay
     * price.
     */
    private void calculateItemPrice(OrderDetailItemsVO orderDetailItemsVO, BigDecimal payPrice, boolean whetherTax, BigDecimal rate, int scale) {
        BigDecimal hundred = new BigDecimal(100);
        if (whetherTax) {
            orderDetailItemsVO.setPayPrice(payPrice);
            // Example: gross 113, rate 113, scale 4 gives net 100.0000 and tax 13.0000. At scale
            // 0, gross 100 with rate 105 gives net 95 and tax 5.
            BigDecimal noTaxPrice = payPrice.multiply(hundred).divide(rate, scale, BigDecimal.ROUND_HALF_UP);
            orderDetailItemsVO.setNoTaxPrice(noTaxPrice);
            orderDetailItemsVO.setTaxPrice(payPrice.subtract(noTaxPrice));
            orderDetailItemsVO.setContainTaxPrice(payPrice);
        } else {
            // Example: net 100, rate 113 gives gross 113.0000 and tax 13.0000; the line's payPrice
            // becomes 113.
            BigDecimal containTaxPrice = payPrice.multiply(rate).divide(hundred, scale, BigDecimal.ROUND_HALF_UP);
            orderDetailItemsVO.setPayPrice(containTaxPrice);
            orderDetailItemsVO.setNoTaxPrice(payPrice);
            orderDetailItemsVO.setTaxPrice(containTaxPrice.subtract(payPrice));
            orderDetailItemsVO.setContainTaxPrice(containTaxPrice);
        }
    }

    private TotalPriceVO calculateDiscountPrice(Coupon coupon, TotalPriceVO totalPriceVO) {
        // The rule type stays null when the coupon has no rule or the rule is not found; such
        // coupons are treated as non-plan.
        var type = (CouponRuleType) null;
        if (Objects.nonNull(coupon.getCouponRuleSid())) {
            var couponRule = couponRuleCrudService.findBySid(coupon.getCouponRuleSid());
            if (null != couponRule) {
                type = couponRule.getCouponRuleType();
            }
        }
        // 经销计划优惠券不受使用门槛限制，其他优惠券需满足使用门槛
        if ((null != type && (ObjectUtils.nullSafeEquals(CouponRuleType.PLAN, type)))
                ||
                ((new BigDecimal(coupon.getAvailableCondition()).compareTo(totalPriceVO.getTotalPrice()) <= 0))) {
            // 面值优惠劵
            if (coupon.getCategory().equals(CouponCategory.CASHCOUPON)) {
                // A cash coupon larger than the price makes the pay amount zero and caps the
                // discount at the price. Example: original 80, face 100 gives 0 to pay with
                // discount 80; original 410, face 50 gives 360.
                if (totalPriceVO.getOriginalPrice().compareTo(new BigDecimal(coupon.getParValue())) < 0) {
                    totalPriceVO.setTotalPrice(BigDecimal.ZERO);
                    totalPriceVO.setDiscountPrice(totalPriceVO.getOriginalPrice());
                } else {
                    totalPriceVO.setTotalPrice(totalPriceVO.getOriginalPrice().subtract(new BigDecimal(coupon.getParValue())));
                    totalPriceVO.setDiscountPrice(new BigDecimal(coupon.getParValue()));
                }
            }
            // 折扣优惠劵
            if (coupon.getCategory().equals(CouponCategory.DISCOUNTCOUPON)) {
                var payPrice = BigDecimal.ZERO;
                if (!ObjectUtils.nullSafeEquals(CouponRuleType.PLAN, type)) {
                    // discountRate is the percent still paid. Example: original 410, rate 85 gives
                    // 348.5 to pay with discount 61.5; with limitDiscount 50 the discount becomes
                    // 50 and the pay amount 360.
                    payPrice = totalPriceVO.getOriginalPrice().multiply((new BigDecimal(coupon.getDiscountRate()).divide(new BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP)));
                    BigDecimal discountPrice = totalPriceVO.getOriginalPrice().subtract(payPrice);
                    if (discountPrice.compareTo(new BigDecimal(coupon.getLimitDiscount())) > 0) {
                        discountPrice = new BigDecimal(coupon.getLimitDiscount());
                        payPrice = totalPriceVO.getOriginalPrice().subtract(discountPrice);
                    }
                } else {
                    // Plan discount coupons use the face value as the percent paid and have no
                    // discount cap.
                    payPrice = totalPriceVO.getOriginalPrice().multiply((new BigDecimal(coupon.getParValue()).divide(new BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP)));
                }

                // The pay amount is rounded first and the discount is taken as original minus it,
                // so the two always add up to the original price.
                if ("CN".equals(envProperties.getArea())) {
                    totalPriceVO.setTotalPrice(payPrice.setScale(4, BigDecimal.ROUND_HALF_UP));
                    totalPriceVO.setDiscountPrice(totalPriceVO.getOriginalPrice().subtract(totalPriceVO.getTotalPrice()));
                } else {
                    totalPriceVO.setTotalPrice(payPrice.setScale(0, BigDecimal.ROUND_HALF_UP));
                    totalPriceVO.setDiscountPrice(totalPriceVO.getOriginalPrice().subtract(totalPriceVO.getTotalPrice()));
                }
            }
            return totalPriceVO;
        }
        return totalPriceVO;
    }

    private TotalPriceVO calculateDiscountPrice(PromotionMix promotionMix, String goodsCode, long sellingStrategySid, TotalPriceVO totalPriceVO, Integer orderNumber) {
        // Both promotion types apply only strictly between the begin and end dates; otherwise the
        // VO is returned untouched.
        List<PromotionMixGoods> promotionMixGoodsList = promotionMixGoodsRepository.findByPromotionMixSid(promotionMix.getSid());
        if (promotionMix.getType().equals(CouponCategory.QUANTITY_DISCOUNT.toString())) {
            // Quantity discount matches on goods code: the pay amount is original × discountRate /
            // 100, rounded as for coupons.
            if (promotionMixGoodsList.stream().filter(p -> goodsCode.equals(p.getGoodsCode())).findFirst().orElse(null) != null && LocalDateTime.now().isAfter(promotionMix.getBeginDate()) && LocalDateTime.now().isBefore(promotionMix.getEndDate())) {
                BigDecimal payPrice = totalPriceVO.getOriginalPrice().multiply(new BigDecimal(promotionMix.getDiscountRate()).divide(new BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP));
                if ("CN".equals(envProperties.getArea())) {
                    totalPriceVO.setTotalPrice(payPrice.setScale(4, BigDecimal.ROUND_HALF_UP));
                    totalPriceVO.setDiscountPrice(totalPriceVO.getOriginalPrice().subtract(totalPriceVO.getTotalPrice()));
                } else {
                    totalPriceVO.setTotalPrice(payPrice.setScale(0, BigDecimal.ROUND_HALF_UP));
                    totalPriceVO.setDiscountPrice(totalPriceVO.getOriginalPrice().subtract(totalPriceVO.getTotalPrice()));
                }
                totalPriceVO.setDiscountInfo("折扣金额:" + totalPriceVO.getDiscountPrice());
            }
        } else if (promotionMix.getType().equals(CouponCategory.QUANTITY_PREFERENTIAL.toString())) {
            // Quantity preferential matches on strategy sid and sets the pay amount to
            // preferential unit price × quantity, never above the original price.
            var promotionMixGoods = promotionMixGoodsList.stream().filter(p -> sellingStrategySid == p.getStrategySid()).findFirst();
            if (promotionMixGoods.isPresent() && LocalDateTime.now().isAfter(promotionMix.getBeginDate()) && LocalDateTime.now().isBefore(promotionMix.getEndDate())) {
                var payPrice = promotionMixGoods.get().getPreferentialPrice().multiply(new BigDecimal(orderNumber));
                if ("CN".equals(envProperties.getArea())) {
                    // Example: preferential 90 × 3 = 270 against an original 300 gives 270 to pay
                    // with discount 30. With 330 the pay amount stays 300 and the discount is 0.
                    BigDecimal totalPrice = payPrice.compareTo(totalPriceVO.getOriginalPrice()) > 0 ? totalPriceVO.getOriginalPrice() : payPrice;
                    totalPriceVO.setTotalPrice(totalPrice.setScale(4, BigDecimal.ROUND_HALF_UP));
                    BigDecimal discountPrice = totalPriceVO.getOriginalPrice().compareTo(payPrice) > 0 ? totalPriceVO.getOriginalPrice().subtract(totalPriceVO.getTotalPrice()) : BigDecimal.ZERO;
                    totalPriceVO.setDiscountPrice(discountPrice);
                } else {
                    BigDecimal totalPrice = payPrice.compareTo(totalPriceVO.getOriginalPrice()) > 0 ? totalPriceVO.getOriginalPrice() : payPrice;
                    totalPriceVO.setTotalPrice(totalPrice.setScale(0, BigDecimal.ROUND_HALF_UP));
                    BigDecimal discountPrice = totalPriceVO.getOriginalPrice().compareTo(payPrice) > 0 ? totalPriceVO.getOriginalPrice().subtract(totalPriceVO.getTotalPrice()) : BigDecimal.ZERO;
                    totalPriceVO.setDiscountPrice(discountPrice);
                }
                totalPriceVO.setDiscountInfo("折扣金额:" + totalPriceVO.getDiscountPrice());
            }
        }
        return totalPriceVO;
    }

    @Override
    public ShoppingCartPriceVO calculateDevShoppingCartPrice(ShoppingCartVO shoppingCartVO) {
        var shoppingCartPriceVO = new ShoppingCartPriceVO();
        List<ShoppingCartPriceVO.GoodsPriceDetail> goodsPriceDetails = new ArrayList<>();
        shoppingCartVO.getGoods().forEach(goodsInfo -> {
            var goods = goodsRepository.findBySid(goodsInfo.getGoodsSid());
            if (goods == null) {
                throw new BusinessException(String.format("商品[%s]不存在，请确认!", goodsInfo.getGoodsSid()));
            }
            var goodsPriceDetail = new ShoppingCartPriceVO.GoodsPriceDetail();
            List<TotalPriceVO> sellingStrategyPrices = new ArrayList<>();
            goodsInfo.getSellingStrategys().forEach(sellingStrategyInfo -> {
                var sellingStrategy = sellingStrategyCrudService.findBySid(sellingStrategyInfo.getSellingStrategySid());
                if (sellingStrategy == null) {
                    throw new BusinessException(String.format("销售方案[%s]不存在，请确认!", sellingStrategyInfo.getSellingStrategySid()));
                }
                if (!Objects.equals(sellingStrategy.getGoodsCode(), goods.getCode())) {
                    // 恶意请求
                    cyberSecurityService.logSecurityError(shoppingCartVO);
                    throw new BusinessException(String.format("销售方案[%s]的商品编码与商品[%s]不一致，请确认!", sellingStrategyInfo.getSellingStrategySid(), goodsInfo.getGoodsSid()));
                }
                var sellingStrategyPriceDetail = new TotalPriceVO(); //销售方案
                List<MultipleItem> multipleItems = multipleItemRepository.findAllBySellingStrategySid(sellingStrategyInfo.getSellingStrategySid());
                if (multipleItems.isEmpty()) {
                    throw new BusinessException(String.format("销售方案[%s]的品号信息不存在，请确认!", sellingStrategyInfo.getSellingStrategySid()));
                }
                var multipleItemsVariable = multipleItems.stream().filter(m -> m.getApportionType().equals(ApportionType.VARIABLECOST)).collect(Collectors.toList());
                BigDecimal sellingStrategyPrice = multipleItemsVariable.stream().map(MultipleItem::getStandardPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                var multipleItemsFixed = multipleItems.stream().filter(m -> m.getApportionType().equals(ApportionType.FIXEDCOST)).collect(Collectors.toList());
                BigDecimal fixedPrice = multipleItemsFixed.stream().map(MultipleItem::getStandardPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                // Contract prices apply under the same tenant-and-category rule as the regular
                // cart.
                if (shoppingCartVO.getContractTenant() && GoodsCategoryEnum.isPromotionPrice(goods.getCategoryId())) {
                    sellingStrategyPrice = multipleItemsVariable.stream().map(MultipleItem::getContractPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                    fixedPrice = multipleItemsFixed.stream().map(MultipleItem::getContractPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                }
                BigDecimal totalPrice = null;
                // app 以人月计价：总金额 = 采购U数总金额 + 价差 + 总金额
                if (GoodsCategoryEnum.APP.id().equals(goods.getCategoryId())) {
                    if (goods.getPaymentType() == 1) {
                        // The person-month path may append a virtual user-fee item to
                        // multipleItems, which the split below then includes.
                        var packCalculateVO = new PackCalculateVO(fixedPrice, shoppingCartVO.getTenantId(), sellingStrategyInfo.getOrderNumber(), goodsInfo.getUserNumber(), goodsInfo.getCacUserNumber(), goods, sellingStrategy);
                        packCalculateVO.setSellingStrategyPrice(sellingStrategyPrice);
                        totalPrice = calculatePersonMonthPrice(packCalculateVO, sellingStrategyPriceDetail, multipleItems);
                    } else if (goods.getPaymentType() == 2 && GoodsCategoryEnum.APP.id().equals(goods.getCategoryId())) {
                        var packCalculateVO = new PackCalculateVO(fixedPrice, shoppingCartVO.getTenantId(), sellingStrategyInfo.getOrderNumber(), sellingStrategyPrice, sellingStrategy.getPurchasePrice(), goods);
                        totalPrice = calculateCustomerUnitPrice(packCalculateVO);
                    } else {
                        //租金=销售方案单价*数量+固定费用
                        totalPrice = sellingStrategyPrice.multiply(new BigDecimal(sellingStrategyInfo.getOrderNumber())).add(fixedPrice);
                    }
                    Coupon coupon = getCouponInfo(sellingStrategyInfo.getCouponSid(), sellingStrategyInfo.getCouponTypeSid(), goods.getCode(), shoppingCartVO);
                    sellingStrategyPriceDetail.setOriginalPrice(sellingStrategyPriceDetail.getTotalPrice());
                    sellingStrategyPriceDetail.setDiscountPrice(BigDecimal.ZERO);
                    // These two set the baseline to the computed total, replacing the original
                    // price assigned just above.
                    sellingStrategyPriceDetail.setTotalPrice(totalPrice);
                    sellingStrategyPriceDetail.setOriginalPrice(totalPrice);
                    // The strategy sid is set here on the APP branch, where the regular cart sets
                    // it before pricing.
                    sellingStrategyPriceDetail.setSellingStrategySid(sellingStrategyInfo.getSellingStrategySid());

                    //优惠券优先，没有优惠券时使用促销
                    if (coupon != null) {
                        calculateDiscountPrice(coupon, sellingStrategyPriceDetail);
                        sellingStrategyPriceDetail.setDiscountInfo("折扣金额:" + sellingStrategyPriceDetail.getDiscountPrice());
                    } else if (sellingStrategyInfo.getPromotionMixSid() != null) {
                        var promotionMix = promotionMixRepository.findBySid(sellingStrategyInfo.getPromotionMixSid());
                        if (promotionMix != null) {
                            calculateDiscountPrice(promotionMix, goods.getCode(), sellingStrategyInfo.getSellingStrategySid(), sellingStrategyPriceDetail, sellingStrategyInfo.getOrderNumber());
                        }
                    }
                    calculateItemTaxRate(sellingStrategyPriceDetail, goods.getWhetherTax(), multipleItems, shoppingCartVO.getContractTenant(), sellingStrategyInfo.getOrderNumber());
                    sellingStrategyPrices.add(sellingStrategyPriceDetail);
                } else {
                    // Non-APP goods use unit price × quantity + fixed fee, then follow the same
                    // discount and split steps.
                    sellingStrategyPriceDetail.setSellingStrategySid(sellingStrategyInfo.getSellingStrategySid());
                    sellingStrategyPriceDetail.setTotalPrice(sellingStrategyPrice.multiply(new BigDecimal(sellingStrategyInfo.getOrderNumber())).add(fixedPrice));
                    Coupon coupon = getCouponInfo(sellingStrategyInfo.getCouponSid(), sellingStrategyInfo.getCouponTypeSid(), goods.getCode(), shoppingCartVO);
                    sellingStrategyPriceDetail.setOriginalPrice(sellingStrategyPriceDetail.getTotalPrice());
                    sellingStrategyPriceDetail.setDiscountPrice(BigDecimal.ZERO);
                    //优惠券优先，没有优惠券时使用促销
                    if (coupon != null) {
                        calculateDiscountPrice(coupon, sellingStrategyPriceDetail);
                        sellingStrategyPriceDetail.setDiscountInfo("折扣金额:" + sellingStrategyPriceDetail.getDiscountPrice());
                    } else if (sellingStrategyInfo.getPromotionMixSid() != null) {
                        var promotionMix = promotionMixRepository.findBySid(sellingStrategyInfo.getPromotionMixSid());
                        if (promotionMix != null) {
                            calculateDiscountPrice(promotionMix, goods.getCode(), sellingStrategyInfo.getSellingStrategySid(), sellingStrategyPriceDetail, sellingStrategyInfo.getOrderNumber());
                        }
                    }
                    calculateItemTaxRate(sellingStrategyPriceDetail, goods.getWhetherTax(), multipleItems, shoppingCartVO.getContractTenant(), sellingStrategyInfo.getOrderNumber());
                    sellingStrategyPrices.add(sellingStrategyPriceDetail);
                }
            });
            goodsPriceDetail.setGoodsSid(goodsInfo.getGoodsSid());
            goodsPriceDetail.setSellingStrategyPrice(sellingStrategyPrices);
            // Goods and cart totals are aggregated exactly as in calculateShoppingCartPrice.
            goodsPriceDetail.setTotalPrice(sellingStrategyPrices.stream().map(TotalPriceVO::getOriginalPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
            goodsPriceDetail.setDiscountPrice(sellingStrategyPrices.stream().map(TotalPriceVO::getDiscountPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
            goodsPriceDetail.setPayPrice(sellingStrategyPrices.stream().map(TotalPriceVO::getTotalPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
            goodsPriceDetails.add(goodsPriceDetail);
        });
        shoppingCartPriceVO.setGoodsPriceDetail(goodsPriceDetails);
        shoppingCartPriceVO.setTotalPrice(goodsPriceDetails.stream().map(ShoppingCartPriceVO.GoodsPriceDetail::getTotalPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
        shoppingCartPriceVO.setDiscountPrice(goodsPriceDetails.stream().map(ShoppingCartPriceVO.GoodsPriceDetail::getDiscountPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
        shoppingCartPriceVO.setPayPrice(goodsPriceDetails.stream().map(ShoppingCartPriceVO.GoodsPriceDetail::getPayPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
        return shoppingCartPriceVO;
    }

    private Coupon getCouponInfo(Long couponSid, Long couponTypeSid, String goodsCode, Object reqData) {
        // A coupon sid wins outright. If it matches nothing, null is returned without falling back
        // to the coupon type.
        if (null != couponSid) {
            Coupon coupon = couponCrudService.findBySid(couponSid);
            if (coupon != null) {
                // Validation uses the tenant and user from the request context, and any failure
                // throws rather than returning null.
                checkCoupon(coupon, UserUtils.getTenantSid(), UserUtils.getUserSid(), goodsCode, reqData);
            }
            return coupon;
        }
        // Coupons built from a type are not validated against tenant, user, dates or goods.
        if (null != couponTypeSid) {
            CouponType couponType = couponTypeCrudService.findBySid(couponTypeSid);
            if (couponType != null) {
                return new Coupon(couponType);
            }
        }
        return null;
    }

    private void checkCoupon(Coupon coupon, long tenantSid, long userSid, String goodsCode, Object reqData) {
        // The rule decides which ownership checks apply. Plan rules check the rule's status and
        // tenant holding; all other rules check the user's own coupon.
        CouponRule couponRule = couponRuleCrudService.findBySid(coupon.getCouponRuleSid());
        if (CouponRuleType.PLAN == couponRule.getCouponRuleType()) {
            // 经销计划优惠券：校验计划已启用，且租户下存在该优惠券
            if (ObjectUtils.nullSafeEquals(Boolean.FALSE, couponRule.getStatus())) {
                throw new BusinessException(String.format("当前经销计划[%s]未启用", couponRule.getCode()));
            }
            // Plan coupons are looked up with user sid 0, so they must be held at tenant level
            // rather than by the calling user.
            MyCoupon myCoupon = myCouponCrudService.findByTenantSidAndUserSidAndCouponSid(tenantSid, 0L, coupon.getSid());
            if (myCoupon == null) {
                cyberSecurityService.logSecurityError(reqData);
                throw new BusinessException(String.format("当前租户[%s]下不适用优惠券[%s]", tenantSid, coupon.getSid()));
            }
        } else {
            // 用户领取的优惠券：校验领取、使用状态及有效期
            MyCoupon myCoupon = myCouponCrudService.findByTenantSidAndUserSidAndCouponSid(tenantSid, userSid, coupon.getSid());
            if (myCoupon == null) {
                cyberSecurityService.logSecurityError(reqData);
                throw new BusinessException(String.format("当前租户[%s]下用户[%s]未领取优惠券[%s]", tenantSid, userSid, coupon.getSid()));
            }
            // A user coupon must be unused and must be strictly between its effective and expiry
            // times.
            if (!Objects.equals(UseStatus.UNUSED, myCoupon.getUseStatus())) {
                throw new BusinessException(String.format("当前优惠券[%s]已使用", coupon.getSid()));
            }
            if (LocalDateTime.now().isBefore(coupon.getEffectiveDate())) {
                throw new BusinessException(String.format("当前优惠券[%s]未生效，生效时间：%s", coupon.getSid(), LocalDateTimeUtil.formatNormal(coupon.getEffectiveDate())));
            }
            if (LocalDateTime.now().isAfter(coupon.getExpiredDate())) {
                throw new BusinessException(String.format("当前优惠券[%s]已过期，过期时间：%s", coupon.getSid(), LocalDateTimeUtil.formatNormal(coupon.getExpiredDate())));
            }
        }
        // Goods scope is checked for every coupon type. A "*" entry allows any goods; otherwise
        // the goods code must be listed, so an empty list rejects every goods.
        List<CouponRuleSuitableGoods> suitableGoods = couponRuleSuitableGoodsRepository.findByCouponRuleSid(coupon.getCouponRuleSid());
        boolean anyMatch = suitableGoods.stream().anyMatch(x -> "*".equals(x.getGoodsCode()));
        if (!anyMatch) {
            if (suitableGoods.stream().noneMatch(x -> goodsCode.equals(x.getGoodsCode()))) {
                cyberSecurityService.logSecurityError(reqData);
                throw new BusinessException(String.format("商品[%s]不适用当前优惠券[%s]", goodsCode, coupon.getSid()));
            }
        }
    }

}
