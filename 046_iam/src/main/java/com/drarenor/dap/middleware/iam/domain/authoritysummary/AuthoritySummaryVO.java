/*
 * Holds one parent and child pair of goods, each side as a code and a name; the four fields are
 * independent, so nothing links the child code to the parent or checks that a name matches its
 * code.
 */
package com.drarenor.dap.middleware.iam.domain.authoritysummary;

public class AuthoritySummaryVO {

    private String parentGoodsCode;

    private String parentGoodsName;

    /**
     * The child is stored flat beside the parent, so one instance describes exactly one pair; a
     * parent with several children needs one instance per child.
     */
    private String childGoodsCode;

    private String childGoodsName;

    public String getParentGoodsCode() {
        return parentGoodsCode;
    }

    public void setParentGoodsCode(String parentGoodsCode) {
        this.parentGoodsCode = parentGoodsCode;
    }

    public String getParentGoodsName() {
        return parentGoodsName;
    }

    public void setParentGoodsName(String parentGoodsName) {
        this.parentGoodsName = parentGoodsName;
    }

    public String getChildGoodsCode() {
        return childGoodsCode;
    }

    public void setChildGoodsCode(String childGoodsCode) {
        this.childGoodsCode = childGoodsCode;
    }

    public String getChildGoodsName() {
        return childGoodsName;
    }

    public void setChildGoodsName(String childGoodsName) {
        this.childGoodsName = childGoodsName;
    }
}
