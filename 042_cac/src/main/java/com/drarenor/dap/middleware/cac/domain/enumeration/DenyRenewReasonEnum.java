/*
 * Reasons a renewal is refused: separate authorization, expiry, or changed package content.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

public enum DenyRenewReasonEnum {
    INDIVIDUALLY_AUTHORIZED,//单独授权不可续订
    OVERDUE,//授权已过期不可续订
    PACK_DETAIL_CHANGED//套餐内容变更不可续约
}
