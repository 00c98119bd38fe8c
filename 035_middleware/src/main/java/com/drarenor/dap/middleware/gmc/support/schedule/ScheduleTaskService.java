package com.drarenor.dap.middleware.gmc.support.schedule;

/**
 * GMC's timed jobs: the expiry, coupon and consultation reminders.
 */
public interface ScheduleTaskService {

    void sendGoodsExpire();

    void sendAuthExpireGoods();

    void sendExpiredCoupon();

    void sendExpiredGoodsCounsel();
}
