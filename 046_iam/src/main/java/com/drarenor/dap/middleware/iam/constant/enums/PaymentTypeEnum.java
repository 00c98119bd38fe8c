/*
 * Billing kinds identified by their ordinal. The static checks take that raw integer, so
 * declaration order is the stored encoding.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum PaymentTypeEnum {

    Count, //制控用量
    PersonMonth,
    CountByMonth, //制控用量
    NoControl, //不控制
    Month, //月
    Year; //年



    /**
     * Unlimited means ordinal 3 (NoControl) or 4 (Month). Year (5) satisfies none of the three
     * checks.
     */
    public static boolean isUnlimited(int paymentType) {
        return NoControl.ordinal() == paymentType || Month.ordinal() == paymentType;
    }

    /**
     * Usage-based means ordinal 0 (Count) or 2 (CountByMonth).
     */
    public static boolean byUsage(int paymentType) {
        return Count.ordinal() == paymentType || CountByMonth.ordinal() == paymentType;
    }

    public static boolean byCount(int paymentType) {
        return PersonMonth.ordinal() == paymentType;
    }

}
