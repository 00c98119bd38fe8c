/*
 * Lists the ways a pre-order is created and tells, from a source name, which of them may be added
 * in batches.
 */
package com.drarenor.dap.middleware.omc.constant.enums.preorder;

import com.drarenor.dap.middleware.commons.util.StrUtils;

public enum PreOrderSourceEnum {

    /**
     * 人工授权-测试机
     */
    BossManualAuthorization,
    /**
     * 客制-应用变更
     */
    BossAppChanges,
    /**
     * 客制-批量下单
     */
    BossMultiGoods,
    /**
     * 鼎捷云-自助下单
     */
    DrarenorCloud,
    /**
     * 平台自动授权
     */
    PlatformAuto,
    /**
     * SaaS出货授权
     */
    SaaSShipmentAuthorization,
    /**
     * 自动出货
     */
    AutoShipment,
    /**
     * 配件预订单
     */
    Accessory,
    /**
     * 审核捆绑方案生成预订单
     */
    Bundle,
    /**
     * 体验中心使用授权
     */
    Experience,
    ;

    /**
     * Returns false early for names that StrUtils.isEmpty reports as empty; otherwise only
     * BossMultiGoods, SaaSShipmentAuthorization, AutoShipment, Bundle and Experience qualify,
     * compared case-sensitively, so "bundle" fails.
     */
    public static boolean canAddBatch(String name) {
        if (StrUtils.isEmpty(name)) return false;
        return BossMultiGoods.name().equals(name)
                || SaaSShipmentAuthorization.name().equals(name)
                || AutoShipment.name().equals(name)
                || Bundle.name().equals(name)
                || Experience.name().equals(name);
    }
}
