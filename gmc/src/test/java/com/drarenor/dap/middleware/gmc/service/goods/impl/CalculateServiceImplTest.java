package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.domain.calculate.PriceParamVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponCategory;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponRuleType;
import com.drarenor.dap.middleware.gmc.domain.coupon.UseStatus;
import com.drarenor.dap.middleware.gmc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.ApportionType;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.MultipleItem;
import com.drarenor.dap.middleware.gmc.entity.PromotionMix;
import com.drarenor.dap.middleware.gmc.entity.PromotionMixGoods;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.entity.coupon.Coupon;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRule;
import com.drarenor.dap.middleware.gmc.entity.coupon.CouponRuleSuitableGoods;
import com.drarenor.dap.middleware.gmc.entity.coupon.MyCoupon;
import com.drarenor.dap.middleware.gmc.repository.CouponRuleSuitableGoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.ItemTaxRateRepository;
import com.drarenor.dap.middleware.gmc.repository.MultipleItemRepository;
import com.drarenor.dap.middleware.gmc.repository.PromotionMixGoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.PromotionMixRepository;
import com.drarenor.dap.middleware.gmc.service.CyberSecurityService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.CouponRuleCrudService;
import com.drarenor.dap.middleware.gmc.service.coupon.MyCouponCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.ItemTaxRateService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyCrudService;
import com.drarenor.dap.middleware.gmc.support.remote.CacService;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.junit.jupiter.MockitoExtension;
import org.mockito.junit.jupiter.MockitoSettings;
import org.mockito.quality.Strictness;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * The price checks OMC relies on: a strategy of another goods is refused as tampering, a coupon
 * must be held, valid and suit the goods, and added users are charged up to the CAC expiry.
 */
@ExtendWith(MockitoExtension.class)
@MockitoSettings(strictness = Strictness.LENIENT)
class CalculateServiceImplTest {

    @Mock private EnvProperties envProperties;
    @Mock private GoodsRepository goodsRepository;
    @Mock private CacService cacService;
    @Mock private SellingStrategyCrudService sellingStrategyCrudService;
    @Mock private MultipleItemRepository multipleItemRepository;
    @Mock private CouponCrudService couponCrudService;
    @Mock private CouponRuleCrudService couponRuleCrudService;
    @Mock private MyCouponCrudService myCouponCrudService;
    @Mock private CouponRuleSuitableGoodsRepository couponRuleSuitableGoodsRepository;
    @Mock private ItemTaxRateService itemTaxRateService;
    @Mock private ItemTaxRateRepository itemTaxRateRepository;
    @Mock private CyberSecurityService cyberSecurityService;
    @Mock private PromotionMixRepository promotionMixRepository;
    @Mock private PromotionMixGoodsRepository promotionMixGoodsRepository;
    /**
     * The mocks are injected, so every repository and remote call returns only what a test stubs.
     * Unstubbed object returns are null.
     */
    @InjectMocks private CalculateServiceImpl calculateService;

    private final Goods goods = new Goods();
    /**
     * Tenant T1 with 2 as the user count that the added-user price is multiplied by.
     */
    private final PriceParamVO param = new PriceParamVO("T1", 2, 0);

    /**
     * Shared stubs that not every test uses; the class is lenient so unused stubs don't fail a
     * test.
     */
    @BeforeEach
    void setUp() {
        goods.setSid(10L);
        goods.setCode("G1");
        goods.setCategoryId("app");
        // 30 is the monthly price per added user in calculatePurchaseUserPrice.
        goods.setPurchasePrice(new BigDecimal("30"));
        goods.setWhetherTax(true);
        SellingStrategy strategy = new SellingStrategy();
        // Must equal the goods' code, or the strategy counts as another goods' and is refused.
        strategy.setGoodsCode("G1");
        MultipleItem item = new MultipleItem();
        item.setApportionType(ApportionType.VARIABLECOST);
        // 100 is the month total before any coupon or promotion.
        item.setStandardPrice(new BigDecimal("100"));
        when(sellingStrategyCrudService.findBySid(20L)).thenReturn(strategy);
        when(multipleItemRepository.findAllBySellingStrategySid(20L)).thenReturn(new ArrayList<>(List.of(item)));
        when(goodsRepository.findBySid(10L)).thenReturn(goods);
        when(envProperties.getArea()).thenReturn("CN");
        param.setGoodsId("10");
        param.setSellingStrategyId("20");
        param.setPaymentType(0);
        param.setOrderNumber(1);
        param.setContractTenant(false);
    }

    @Test
    void strategyOfAnotherGoodsIsLoggedAndRefused() {
        // Strategy 20 still names G1, so it now belongs to another goods.
        goods.setCode("OTHER");
        assertThatThrownBy(() -> calculateService.calculateMonthTotalPrice(param)).isInstanceOf(BusinessException.class);
        verify(cyberSecurityService).logSecurityError(param);
    }

    @Test
    void couponMustBeHeldValidAndSuitTheGoods() {
        Coupon coupon = new Coupon();
        coupon.setSid(30L);
        coupon.setCouponRuleSid(40L);
        coupon.setEffectiveDate(LocalDateTime.now().minusDays(10));
        coupon.setExpiredDate(LocalDateTime.now().plusDays(10));
        coupon.setCategory(CouponCategory.CASHCOUPON);
        coupon.setAvailableCondition(0);
        coupon.setParValue(20);
        CouponRule rule = new CouponRule();
        rule.setCouponRuleType(CouponRuleType.FREECOLLECTIONONLINE);
        when(couponCrudService.findBySid(30L)).thenReturn(coupon);
        when(couponRuleCrudService.findBySid(40L)).thenReturn(rule);
        param.setCouponSid(30L);

        // not held by the user
        assertThatThrownBy(() -> calculateService.calculateMonthTotalPrice(param)).isInstanceOf(BusinessException.class);
        // The cast selects the Object overload of logSecurityError, the one the coupon path is
        // expected to call. An unheld coupon is logged like tampering.
        verify(cyberSecurityService).logSecurityError((Object) param);

        // held, but expired
        MyCoupon mine = new MyCoupon();
        mine.setUseStatus(UseStatus.UNUSED);
        // Holding is looked up by tenant sid 0, user sid 0 and coupon 30. Unstubbed, the mock
        // returns null and the coupon is not held.
        when(myCouponCrudService.findByTenantSidAndUserSidAndCouponSid(0L, 0L, 30L)).thenReturn(mine);
        coupon.setExpiredDate(LocalDateTime.now().minusDays(1));
        // Expiry is checked before suitability, since no suitable goods are stubbed yet.
        assertThatThrownBy(() -> calculateService.calculateMonthTotalPrice(param)).hasMessageContaining("已过期");

        // valid, but for other goods only
        coupon.setExpiredDate(LocalDateTime.now().plusDays(10));
        CouponRuleSuitableGoods other = new CouponRuleSuitableGoods();
        other.setGoodsCode("G2");
        // The rule suits only G2, so G1 is refused.
        when(couponRuleSuitableGoodsRepository.findByCouponRuleSid(40L)).thenReturn(Collections.singletonList(other));
        assertThatThrownBy(() -> calculateService.calculateMonthTotalPrice(param)).hasMessageContaining("不适用");

        // valid and suitable: 100 less the coupon's 20
        other.setGoodsCode("G1");
        // The coupon's par value 20 comes off the standard price 100, leaving 80.
        assertThat(calculateService.calculateMonthTotalPrice(param).getTotalPrice()).isEqualByComparingTo("80");
    }

    @Test
    void addedUsersArePaidUntilTheAuthorizationExpires() {
        when(cacService.getExpiredDateTime("T1", "G1")).thenReturn(null);
        // No CAC expiry leaves the total price null rather than zero.
        assertThat(calculateService.calculatePurchaseUserPrice(param).getTotalPrice()).isNull();

        AuthorizationVO authorization = new AuthorizationVO();
        // Two months and fifteen days ahead, in the string form AuthorizationVO carries.
        authorization.setExpiredTime(LocalDate.now().plusMonths(2).plusDays(15).atStartOfDay()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        when(cacService.getExpiredDateTime("T1", "G1")).thenReturn(authorization);
        // 2 users * (2 months * 30 + 15 days * 30 / 30)
        assertThat(calculateService.calculatePurchaseUserPrice(param).getTotalPrice()).isEqualByComparingTo("150");
        // A normal added-user price is never logged as a security error.
        verify(cyberSecurityService, never()).logSecurityError(any(Object.class));
    }

    @Test
    void aQuantityPreferentialPromotionOfTheChosenStrategyGivesItsPrice() {
        PromotionMix promotion = new PromotionMix();
        promotion.setSid(50L);
        promotion.setType(CouponCategory.QUANTITY_PREFERENTIAL.toString());
        // The promotion is active only while now lies between its begin and end dates.
        promotion.setBeginDate(LocalDateTime.now().minusDays(1));
        promotion.setEndDate(LocalDateTime.now().plusDays(1));
        PromotionMixGoods promotionGoods = new PromotionMixGoods();
        promotionGoods.setGoodsCode("G1");
        // Must name the chosen strategy 20 and goods G1 for its price to apply.
        promotionGoods.setStrategySid(20L);
        promotionGoods.setPreferentialPrice(new BigDecimal("60"));
        when(promotionMixRepository.findBySid(50L)).thenReturn(promotion);
        when(promotionMixGoodsRepository.findByPromotionMixSid(50L)).thenReturn(List.of(promotionGoods));
        param.setPromotionMixSid(50L);

        // The preferential 60 replaces the standard 100; no coupon is involved.
        assertThat(calculateService.calculateMonthTotalPrice(param).getTotalPrice()).isEqualByComparingTo("60");
    }
}
