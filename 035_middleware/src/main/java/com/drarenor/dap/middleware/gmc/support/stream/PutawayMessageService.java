package com.drarenor.dap.middleware.gmc.support.stream;

import com.drarenor.dap.middleware.gmc.domain.coupon.CouponExclusiveEmailVO;
import com.drarenor.dap.middleware.gmc.domain.coupon.ExpiredCouponVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigChangeMailVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsCounselEmailVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsExpireEmailVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsExpireVO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * Notices and mails GMC puts on the message stream; the notification service sends them.
 */
public interface PutawayMessageService {

    void send(GoodsVO goodsVO, String event);

    void send(Map<String, Object> content, String event);

    /**
     * Monthly expiry summary to the admins of a goods.
     */
    void send(Map<String, Object> content);

    void send(CouponExclusiveEmailVO couponExclusiveEmailVO);

    void send(ExpiredCouponVO expiredCouponVO);

    /**
     * A consultation, under the notice event of its type.
     */
    void send(GoodsCounselDTO counselDTO);

    void sendGoodsExpire(GoodsExpireEmailVO goodsExpireEmailVO);

    void sendGoodsExpireList(List<GoodsExpireVO> goodsExpires, String tenantId, String tenantName,
                             LocalDateTime expiredTime, String event);

    void sendGoodsExpireToUser(List<GoodsExpireVO> goodsExpires, String tenantId, String tenantName, String userEmail,
                               LocalDateTime expiredTime, String event);

    void sendGoodsCounselOverdueMail(GoodsCounselEmailVO emailVO);

    void sendMarketConfigChangeMail(MarketingConfigChangeMailVO mailVO);

    /**
     * Runs the task with the locale of the language ("zh-TW" or "zh_TW"), then restores it.
     */
    void invokeWithLocale(String language, Runnable runnable);
}
