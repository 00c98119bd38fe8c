package com.drarenor.dap.middleware.omc.constant.enums;

/**
 * Only the constant names are stored, so the single letters must not be renamed.
 */
public enum TossStatusEnum {

    N, //需呼叫
    Y, //呼叫中
    E, //呼叫完成
    Z, // 无需呼叫
    ;

}
