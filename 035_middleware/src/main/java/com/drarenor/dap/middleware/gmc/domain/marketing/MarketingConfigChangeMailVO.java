/*
 * Plain holder for the values that describe one marketing config change: a type code, a change
 * flag with its display name, the goods in charge, a selector and a code, with accessors only and
 * no validation.
 */
package com.drarenor.dap.middleware.gmc.domain.marketing;

public class MarketingConfigChangeMailVO {

    private Integer type;

    /**
     * changeFlag and changeFlagName are separate fields, and nothing here keeps the name in step
     * with the flag.
     */
    private String changeFlag;

    private String changeFlagName;

    private String goodsInCharge;

    /**
     * selector and goodsInCharge are free strings with no format rule enforced in this class.
     */
    private String selector;

    private String code;

    public String getChangeFlag() {
        return changeFlag;
    }

    public void setChangeFlag(String changeFlag) {
        this.changeFlag = changeFlag;
    }

    public String getGoodsInCharge() {
        return goodsInCharge;
    }

    public void setGoodsInCharge(String goodsInCharge) {
        this.goodsInCharge = goodsInCharge;
    }

    public String getSelector() {
        return selector;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getChangeFlagName() {
        return changeFlagName;
    }

    public void setChangeFlagName(String changeFlagName) {
        this.changeFlagName = changeFlagName;
    }
}
