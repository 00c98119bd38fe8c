package com.drarenor.dap.middleware.gmc.support.remote.impl;

import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsExpireEmailVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsExpireVO;
import com.drarenor.dap.middleware.gmc.domain.remote.PreOrderVO;
import com.drarenor.dap.middleware.gmc.domain.remote.PurchaseDetailVO;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.gmc.mapper.InstallmentOrderMapper;
import com.drarenor.dap.middleware.gmc.mapper.PreOrderMapper;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.SellingStrategyRepository;
import com.drarenor.dap.middleware.gmc.support.remote.CacService;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
import com.drarenor.dap.middleware.gmc.support.stream.PutawayMessageService;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.junit.jupiter.MockitoExtension;
import org.mockito.junit.jupiter.MockitoSettings;
import org.mockito.quality.Strictness;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * The expiry reminders: a notification cycle's 60-day reminder is sent (goods without a cycle get none), and a pending pre-order
 * holds back the reminder of its own tenant only.
 */
@ExtendWith(MockitoExtension.class)
@MockitoSettings(strictness = Strictness.LENIENT)
class MailServiceImplTest {

    @Mock private PutawayMessageService messageService;
    @Mock private CacService cacService;
    @Mock private GoodsMapper goodsMapper;
    @Mock private PreOrderMapper preOrderMapper;
    @Mock private InstallmentOrderMapper installmentOrderMapper;
    @Mock private IamService iamService;
    @Mock private SellingStrategyRepository sellingStrategyRepository;
    @Mock private GoodsRepository goodsRepository;
    @InjectMocks private MailServiceImpl mailService;

    /**
     * Goods G1, strategy 1, 5 users, expiring at 23:59 on the day `days` from today.
     */
    private static PurchaseDetailVO purchase(String tenantId, int days) {
        PurchaseDetailVO purchase = new PurchaseDetailVO();
        purchase.setTenantId(tenantId);
        purchase.setGoodsCode("G1");
        purchase.setStrategySid(1L);
        purchase.setTotalCount(5);
        purchase.setExpiredTime(LocalDate.now().plusDays(days).atTime(23, 59));
        return purchase;
    }

    /**
     * A null cycle means the goods have no notification cycle.
     */
    private static GoodsExpireVO goods(String code, long strategySid, Integer cycle) {
        GoodsExpireVO goods = new GoodsExpireVO();
        goods.setCode(code);
        goods.setStrategySid(strategySid);
        goods.setNotificationCycle(cycle);
        goods.setPaymentType(1);
        goods.setAdminEmails("admin@example.com");
        return goods;
    }

    /** Goods without a notification cycle are never reminded of, and the others' reminders still go out. */
    @Test
    void sixtyDayReminderOfCycleFourIsSentAndGoodsWithoutACycleAreSkipped() {
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        PurchaseDetailVO noCycle = purchase("T2", 60);
        noCycle.setGoodsCode("G2");
        noCycle.setStrategySid(2L);
        // The window runs from today to 61 days ahead, so a 60-day expiry falls inside it.
        when(cacService.getPurchaseDetailVOs(GoodsCategoryEnum.apps(), LocalDate.now().format(day),
                LocalDate.now().plusDays(61).format(day))).thenReturn(new ArrayList<>(List.of(noCycle, purchase("T1", 60))));
        // The stub matches only an equal list, so the strategy sids must be asked for in purchase
        // order: 2, then 1.
        when(goodsMapper.findGoodsAndStrategy(List.of(2L, 1L))).thenReturn(List.of(goods("G2", 2L, null), goods("G1", 1L, 4)));

        mailService.sendGoodsExpire();

        ArgumentCaptor<GoodsExpireEmailVO> mail = ArgumentCaptor.forClass(GoodsExpireEmailVO.class);
        verify(messageService).sendGoodsExpire(mail.capture());
        // G2 has no cycle and is dropped, while G1's cycle-4 reminder still goes out.
        assertThat(mail.getValue().getGoodsExpires()).extracting("code").containsExactly("G1");
    }

    @Test
    void pendingPreOrderHoldsBackOnlyItsTenant() {
        GoodsVO goods = new GoodsVO();
        goods.setCode("G1");
        goods.setAdminEmails("admin@example.com");
        goods.setPaymentType(1);
        when(goodsMapper.selectGoodsVOExcludeLargeFields(any())).thenReturn(List.of(goods));
        // The first call returns both tenants' purchases, and every later call returns none.
        when(cacService.getPurchaseDetailVOs(anyString(), anyString()))
                .thenReturn(List.of(purchase("T1", 40), purchase("T2", 40)), Collections.emptyList());
        // Only T1 has a pending pre-order. Any other tenant gets Mockito's default empty list.
        when(preOrderMapper.getPreOrders(argThat(dto -> "T1".equals(dto.getTenantId())))).thenReturn(List.of(new PreOrderVO()));

        mailService.sendAuthExpireGoods();

        @SuppressWarnings("unchecked")
        ArgumentCaptor<Map<String, Object>> mail = ArgumentCaptor.forClass(Map.class);
        verify(messageService).send(mail.capture());
        List<?> mailed = (List<?>) mail.getValue().get("purchaseDetailVOS");
        // T1 is held back by its pre-order; T2, for the same goods, is still mailed.
        assertThat(mailed).extracting("tenantId").containsExactly("T2");
    }
}
