/*
 * Holds one contract entry: a product code, its expiry date kept as an unparsed string, and an
 * out-of-date flag.
 */
package com.drarenor.dap.middleware.omc.domain.remote;

public class UserContract {
    private String productCode;
    private String contractExprityDate;

    private boolean isOutOfDate;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getContractExprityDate() {
        return contractExprityDate;
    }

    public void setContractExprityDate(String contractExprityDate) {
        this.contractExprityDate = contractExprityDate;
    }

    /**
     * With accessors named getIsOutOfDate and setIsOutOfDate, JavaBeans introspection names the
     * property isOutOfDate; the primitive flag reads false when never set.
     */
    public boolean getIsOutOfDate() {
        return isOutOfDate;
    }

    public void setIsOutOfDate(boolean outOfDate) {
        isOutOfDate = outOfDate;
    }
}
