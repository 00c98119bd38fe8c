package com.drarenor.dap.middleware.gmc.support.schedule.impl;

import com.drarenor.dap.middle.cache.lock.CacheLock;
import com.drarenor.dap.middleware.gmc.support.remote.MailService;
import com.drarenor.dap.middleware.gmc.support.schedule.ScheduleTaskService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * Runs the reminder jobs of {@link MailService}; the Redis lock lets one instance run each.
 */
@Service
public class ScheduleTaskServiceImpl implements ScheduleTaskService {

    @Autowired
    private MailService mailService;

    @Override
    @CacheLock(prefix = "gmc-schedule-goods-expire", expired = 30L, autoDelete = false)
    @Scheduled(cron = "${dap.middleware.gmc.schedule.goods-expire:0 0 9 * * ?}")
    public void sendGoodsExpire() {
        mailService.sendGoodsExpire();
    }

    /**
     * Mails the goods admins about the authorizations that end next month.
     */
    @Override
    @CacheLock(prefix = "gmc-schedule-auth-expire", expired = 30L, autoDelete = false)
    @Scheduled(cron = "${dap.middleware.gmc.schedule.auth-expire:0 30 9 1 * ?}")
    public void sendAuthExpireGoods() {
        mailService.sendAuthExpireGoods();
    }

    @Override
    @CacheLock(prefix = "gmc-schedule-coupon-expire", expired = 30L, autoDelete = false)
    @Scheduled(cron = "${dap.middleware.gmc.schedule.coupon-expire:0 0 10 * * ?}")
    public void sendExpiredCoupon() {
        mailService.sendExpiredCoupon();
    }

    @Override
    @CacheLock(prefix = "gmc-schedule-counsel-overdue", expired = 30L, autoDelete = false)
    @Scheduled(cron = "${dap.middleware.gmc.schedule.counsel-overdue:0 30 10 * * ?}")
    public void sendExpiredGoodsCounsel() {
        mailService.sendExpiredGoodsCounsel();
    }
}
