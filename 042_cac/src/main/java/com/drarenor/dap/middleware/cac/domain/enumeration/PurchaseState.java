/*
 * Purchase states: awaiting registration, awaiting confirmation, or confirmed by the user or by
 * network.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

public enum PurchaseState {
    WaitForRegister, WaitForConfirm, ConfirmByUser, ConfirmByNetwork
}
