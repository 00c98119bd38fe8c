package com.drarenor.dap.middleware.gmc.domain.sellingstrategy;

/**
 * 分摊类型
 */
public enum ApportionType {
    //固定成本
    FIXEDCOST,
    //变动成本
    VARIABLECOST
}
