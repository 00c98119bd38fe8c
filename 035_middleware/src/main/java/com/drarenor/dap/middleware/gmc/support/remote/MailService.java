package com.drarenor.dap.middleware.gmc.support.remote;

import com.drarenor.dap.middleware.gmc.entity.Goods;

public interface MailService {
    void sendGoodsExpire();

    void sendAuthExpireGoods();

    void sendExpiredCoupon();

    boolean sendGoodsCounsel(long sid);

    /**
     * Mail on a goods' payment type change from oldId to newId.
     */
    void sendChangePaymentType(Goods goods, int oldId, int newId);

    void sendExpiredGoodsCounsel();
}
