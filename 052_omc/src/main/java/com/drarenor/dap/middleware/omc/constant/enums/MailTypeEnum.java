package com.drarenor.dap.middleware.omc.constant.enums;

/**
 * eams的邮件类型枚举类
 */
public enum MailTypeEnum {
    /**
     * The name() of each constant serves as the mail type. Renaming or fixing a spelling changes
     * the value passed along, and reordering changes ordinals.
     */
    OMC_ORDER_SUBMIT,//提单
    OMC_ORDER_PAY_SUCCESS,//付款成功通知
    OMC_ORDER_AUTH_FAIL,//发货失败通知
    OMC_ORDER_INIT_FAIL,// 初始化api失败通知
    OMC_ORDER_TOSS_SUCCESS,//授权成功通知
    OMC_ORDER_TOSS_FAIL,//授权失败通知
    OMC_ORDER_LIST_TOSS_SUCCESS,// 订单项授权完成通知，提供订单编号
    OMC_GOODS_TO_ENABLE,//商品可启用，通知给租户
    OMC_SHOPPING_CART_SUBMIT,//购物车提单
    OMC_PACK_ORDER_SUBMIT_PM,//合并订单提单成功
    OMC_SHOPPING_CART_ORDER_PAY,//购物车付款成功
    OMC_PACK_ORDER_PAY_PM,//合并订单付款成功
    /**
     * This constant and OMC_SHOPPING_CART_SUBMIT share one description but are distinct types.
     * Only the _PM suffix tells them apart.
     */
    OMC_SHOPPING_CART_SUBMIT_PM,//购物车提单
    OMC_SHOPPING_CART_ORDER_PAY_PM,//合并订单付款成功
    OMC_DEALER_SUCCESS,
    OMC_DEALER_FAIL,
    OMC_DEALER_SUCCESS_PM,
    OMC_DEALER_FAIL_PM,
    OMC_ORDER_CANCEL,
    OMC_ORDER_CANCEL_CUSTOMER,
    OMC_REDUCE_U_COUNT_PM,// u数配置下架失败通知
    OMC_AUTH_USER_COUNT,//提供当前授权用户总数给客所
    OMC_DEVICE_CLOUD_APPLICATION, // 服务器申请
    OMC_DEVICE_CLOUD_COMPLETED, // 服务器申请完成
    OMC_DEVICE_CLOUD_EXPIRED, // 服务器到期
    OMC_DEVICE_CLOUD_EXPIRED_AZURE, // Azure 服务器到期
    OMC_GOODS_AUTH_MANUAL, //发送人工授权通知
    ISV_ORDER_CHECK_EMAIL, // ISV新增对账单通知
    ISV_ORDER_CHECK_SMS, // ISV新增对账单通知
    ISV_ORDER_TENANT_CONFIRMED_EMAIL, // ISV租户确认对账单通知（邮件）
    ISV_ORDER_TENANT_CONFIRMED_SMS, // ISV租户确认对账单通知（短信）
    ISV_ORDER_TENANT_REJECTED_EMAIL, // 租户拒绝对账单通知（邮件）
    ISV_ORDER_DELIVER_REMIND_EMAIL, // 长期未发货通知
    OMC_AUTO_SHIPMENT_RESULT, //自动提单成功通知
    OMC_AUTO_SHIPMENT_CANCEL_RESULT, //自动提单取消通知
    OMC_PERIOD_AUTH_FAILED_EMAIL, // 周期授权失败通知
    OMC_DEVICE_DB_CHANGE_PASSWORD, // 修改数据库密码类型邮件
    OMC_CHECK_BILL_FAIL,
    OMC_BORROW_NOTICE_TENANT, // DBaaS设备借用租户通知
    OMC_BORROW_NOTICE_INTERNAL, // DBaaS设备借用租户内部通知
    OMC_DEVICE_RELEASE_REMINDER,//服务器释放提醒邮件
    OMC_DEVICE_EXPIRE_REMINDER, //服务器到期提醒邮件
    /**
     * The lowercase l in "ClOUD" is part of the name. Correcting it changes name() and any valueOf
     * lookup on the current spelling.
     */
    OMC_ClOUD_DEVICE_TERMINATE_NOTICE, // 云端设备到期/终止租户通知
    OMC_DEVICE_EXPIRING, // 设备到期提醒
    OMC_DEVICE_EXPIRING_PM, // 设备到期提醒 - pm
    OMC_BNPL_ORDER_SUBMIT, // BNPL订单生成订单
    OMC_BNPL_ORDER_TERMINATE, // BNPL续约终止
    OMC_BNPL_ORDER_TERMINATE_PM, // BNPL续约终止
    OMC_BILL_ORDER_OVERDUE_PM, // BILL 逾期通知 - pm
    OMC_ORDER_API_PAY_SUCCESS, // 订单付款通知(api回呼)
    NOTICE_BNPL_ENTRUST_ORDER, // BNPL 受托订单阶梯授权额度达60%通知
    OMC_OFFLINE_REMITTANCE_PM, // 线下汇款通知 - pm
    OMC_OFFLINE_REMITTANCE_finance, // 线下汇款通知 - 财务
    OMC_ORDER_PAYMENT_EXPIRATION, // 订单缴费期限将至通知
    OMC_ORDER_TOSS_FAIL_PM, // 订单抛转失败通知 - pm
    OMC_ORDER_UN_TOSS_NOTIFICATION, // 订单未抛转通知
}
