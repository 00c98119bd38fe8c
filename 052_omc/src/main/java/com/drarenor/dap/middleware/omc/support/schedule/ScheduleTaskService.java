/*
 * Declares the scheduled job entry points, covering renewal, payment expiry, goods and device
 * expiry notices, bills and order notifications. Every method takes no arguments and returns
 * nothing, so each implementation loads its own data and acts only through side effects.
 */
package com.drarenor.dap.middleware.omc.support.schedule;

/**
 * task scheduler
 */
public interface ScheduleTaskService {

    /**
     * 自动续约开启.
     */
    void configureTasks1();

    /**
     * 自动续约关闭.
     */
    void configureTasks2();

    /**
     * 处理超过订单支付期限的可用接管过期为不可接管.
     */
    void orderPaymentExpiration();


    /**
     * 商品通知.
     */
    void sendGoodsExpire();

    /**
     * 手动续约的商品短信过期提醒.
     */
    void manualAuthorization();

    void sendReduceUEmail();

    void sendCloudDeviceExpireEmail();


    void sendStopSyncImageEmail();


    void handleServicerOrderDetail();

    void synchronousPurchaseDate();

    void sendBorrowMail();

    void cloudDeviceExpire();

    void sendDeviceExpireEmail();

    void generateBillOrder();

    void overdueBillNotification();

    void sendCloudDeviceExpire();

    void sendUnTossOrderNotification();

    void sendTossFailedOrderNotification();

}
