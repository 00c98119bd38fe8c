/*
 * Six origin channels an order can carry, one of them manual authorization.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

/**
 * 订单来源
 */
public enum OrderSourceEnum {
    DrarenorCloud, BossOnline, BossOffline, FII,HUAWEI,BossManualAuthorization
}
