/*
 * Accepted card types, each with a lowercase string code, and a membership check on that code.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum CardTypeEnum {

    RFID("rfid"),
    EASYCARD("easycard");

    final String cardType;

    CardTypeEnum(String cardType){
        this.cardType = cardType;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * The match is exact and case-sensitive. A null argument returns false, because the constant's
     * code is the receiver of equals.
     */
    public static boolean isValidType(String cardType){
        for (CardTypeEnum value : CardTypeEnum.values()) {
            if(value.getCardType().equals(cardType)){
                return true;
            }
        }
        return false;
    }
}
