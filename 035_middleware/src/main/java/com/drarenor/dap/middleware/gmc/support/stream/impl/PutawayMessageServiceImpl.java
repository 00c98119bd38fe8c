package com.drarenor.dap.middleware.gmc.support.stream.impl;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middleware.gmc.constant.enums.NoticeTypeEnum;
import com.drarenor.dap.middleware.gmc.domain.coupon.CouponExclusiveEmailVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.ExpiredCouponVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigChangeMailVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsCounselEmailVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsExpireEmailVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsExpireVO;
import com.drarenor.dap.middleware.gmc.support.stream.PutawayMessageService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Service
public class PutawayMessageServiceImpl implements PutawayMessageService {

    @Autowired
    private ProducerService producerService;

    private void msg(String opType, Object data) {
        MessageBody body = new MessageBody();
        body.setOpType(opType);
        body.setData(data);
        producerService.msg(body);
    }

    @Override
    public void send(GoodsVO goodsVO, String event) {
        msg(event, goodsVO);
    }

    @Override
    public void send(Map<String, Object> content, String event) {
        msg(event, content);
    }

    @Override
    public void send(Map<String, Object> content) {
        msg(NoticeTypeEnum.GMC_AUTH_EXPIRE_GOODS.name(), content);
    }

    @Override
    public void send(CouponExclusiveEmailVO couponExclusiveEmailVO) {
        msg(NoticeTypeEnum.GMC_EXCLUSIVE_COUPON.name(), couponExclusiveEmailVO);
    }

    @Override
    public void send(ExpiredCouponVO expiredCouponVO) {
        msg(NoticeTypeEnum.GMC_COUPON_EXPIRE.name(), expiredCouponVO);
    }

    @Override
    public void send(GoodsCounselDTO counselDTO) {
        msg(counselDTO.getNoticeId(), counselDTO);
    }

    @Override
    public void sendGoodsExpire(GoodsExpireEmailVO goodsExpireEmailVO) {
        msg(NoticeTypeEnum.GMC_GOODS_EXPIRE_ADMIN.name(), goodsExpireEmailVO);
    }

    @Override
    public void sendGoodsExpireList(List<GoodsExpireVO> goodsExpires, String tenantId, String tenantName,
                                    LocalDateTime expiredTime, String event) {
        msg(event, expireContent(goodsExpires, tenantId, tenantName, expiredTime));
    }

    @Override
    public void sendGoodsExpireToUser(List<GoodsExpireVO> goodsExpires, String tenantId, String tenantName,
                                      String userEmail, LocalDateTime expiredTime, String event) {
        Map<String, Object> content = expireContent(goodsExpires, tenantId, tenantName, expiredTime);
        content.put("email", userEmail);
        msg(event, content);
    }

    private static Map<String, Object> expireContent(List<GoodsExpireVO> goodsExpires, String tenantId, String tenantName,
                                                     LocalDateTime expiredTime) {
        Map<String, Object> content = new HashMap<>();
        content.put("tenantId", tenantId);
        content.put("tenantName", tenantName);
        content.put("expiredTime", expiredTime);
        content.put("language", LocaleContextHolder.getLocale().toLanguageTag());
        content.put("goods", goodsExpires);
        return content;
    }

    @Override
    public void sendGoodsCounselOverdueMail(GoodsCounselEmailVO emailVO) {
        msg(NoticeTypeEnum.GMC_GOODS_COUNSEL_OVERDUE.name(), emailVO);
    }

    @Override
    public void sendMarketConfigChangeMail(MarketingConfigChangeMailVO mailVO) {
        msg(NoticeTypeEnum.GMC_MARKET_CONFIG_CHANGE.name(), mailVO);
    }

    @Override
    public void invokeWithLocale(String language, Runnable runnable) {
        Locale original = LocaleContextHolder.getLocale();
        try {
            if (StringUtils.hasLength(language)) {
                String[] split = language.replace("-", "_").split("_");
                LocaleContextHolder.setLocale(split.length > 1 ? new Locale(split[0], split[1]) : new Locale(split[0]));
            }
            runnable.run();
        } finally {
            LocaleContextHolder.setLocale(original);
        }
    }
}
