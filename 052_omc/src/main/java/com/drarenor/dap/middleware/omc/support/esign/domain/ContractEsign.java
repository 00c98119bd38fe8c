package com.drarenor.dap.middleware.omc.support.esign.domain;

/**
 * Fields of a contract sent for e-signing: the seller and a bank account, the buyer, the order
 * number and up to four item rows. A fifth item has no fields, so a contract with more than four
 * items cannot carry them all.
 */
public class ContractEsign {

    /**
     * The seller side: the party, its address, contact name and telephone, followed by the bank
     * account fields.
     */
    private String seller;
    private String sellerAddress;
    private String sellerName;
    private String sellerTelephone;
    private String accountName;
    private String bankName;
    private String bankAccount;
    /**
     * Numbered 1 to 4 like the item rows. num is an Integer and quantity a String, so the two are
     * set separately and nothing keeps them in step.
     */
    private Integer num1;
    private String quantity1;
    private Integer num2;
    private String quantity2;
    private Integer num3;
    private String quantity3;
    private Integer num4;
    private String quantity4;
    private String orderNo;
    /**
     * The buyer side mirrors the seller's; buyMan has no seller counterpart.
     */
    private String buyer;
    private String buyerAddress;
    private String buyerName;
    private String buyerTelephone;
    private String buyMan;
    /**
     * Item rows 1 to 4. Prices and pay prices are strings, so their format is whatever the caller
     * writes.
     */
    private String itemName1;
    private String unit1;
    private String price1;
    private String payPrice1;
    private String itemName2;
    private String unit2;
    private String price2;
    private String payPrice2;
    private String itemName3;
    private String unit3;
    private String price3;
    private String payPrice3;
    private String itemName4;
    private String unit4;
    private String price4;
    private String payPrice4;

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getSellerAddress() {
        return sellerAddress;
    }

    public void setSellerAddress(String sellerAddress) {
        this.sellerAddress = sellerAddress;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerTelephone() {
        return sellerTelephone;
    }

    public void setSellerTelephone(String sellerTelephone) {
        this.sellerTelephone = sellerTelephone;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public Integer getNum1() {
        return num1;
    }

    public void setNum1(Integer num1) {
        this.num1 = num1;
    }

    public String getQuantity1() {
        return quantity1;
    }

    public void setQuantity1(String quantity1) {
        this.quantity1 = quantity1;
    }

    public Integer getNum2() {
        return num2;
    }

    public void setNum2(Integer num2) {
        this.num2 = num2;
    }

    public String getQuantity2() {
        return quantity2;
    }

    public void setQuantity2(String quantity2) {
        this.quantity2 = quantity2;
    }

    public Integer getNum3() {
        return num3;
    }

    public void setNum3(Integer num3) {
        this.num3 = num3;
    }

    public String getQuantity3() {
        return quantity3;
    }

    public void setQuantity3(String quantity3) {
        this.quantity3 = quantity3;
    }

    public Integer getNum4() {
        return num4;
    }

    public void setNum4(Integer num4) {
        this.num4 = num4;
    }

    public String getQuantity4() {
        return quantity4;
    }

    public void setQuantity4(String quantity4) {
        this.quantity4 = quantity4;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public String getBuyerAddress() {
        return buyerAddress;
    }

    public void setBuyerAddress(String buyerAddress) {
        this.buyerAddress = buyerAddress;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerTelephone() {
        return buyerTelephone;
    }

    public void setBuyerTelephone(String buyerTelephone) {
        this.buyerTelephone = buyerTelephone;
    }

    public String getBuyMan() {
        return buyMan;
    }

    public void setBuyMan(String buyMan) {
        this.buyMan = buyMan;
    }

    public String getItemName1() {
        return itemName1;
    }

    public void setItemName1(String itemName1) {
        this.itemName1 = itemName1;
    }

    public String getUnit1() {
        return unit1;
    }

    public void setUnit1(String unit1) {
        this.unit1 = unit1;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPayPrice1() {
        return payPrice1;
    }

    public void setPayPrice1(String payPrice1) {
        this.payPrice1 = payPrice1;
    }

    public String getItemName2() {
        return itemName2;
    }

    public void setItemName2(String itemName2) {
        this.itemName2 = itemName2;
    }

    public String getUnit2() {
        return unit2;
    }

    public void setUnit2(String unit2) {
        this.unit2 = unit2;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getPayPrice2() {
        return payPrice2;
    }

    public void setPayPrice2(String payPrice2) {
        this.payPrice2 = payPrice2;
    }

    public String getItemName3() {
        return itemName3;
    }

    public void setItemName3(String itemName3) {
        this.itemName3 = itemName3;
    }

    public String getUnit3() {
        return unit3;
    }

    public void setUnit3(String unit3) {
        this.unit3 = unit3;
    }

    public String getPrice3() {
        return price3;
    }

    public void setPrice3(String price3) {
        this.price3 = price3;
    }

    public String getPayPrice3() {
        return payPrice3;
    }

    public void setPayPrice3(String payPrice3) {
        this.payPrice3 = payPrice3;
    }

    public String getItemName4() {
        return itemName4;
    }

    public void setItemName4(String itemName4) {
        this.itemName4 = itemName4;
    }

    public String getUnit4() {
        return unit4;
    }

    public void setUnit4(String unit4) {
        this.unit4 = unit4;
    }

    public String getPrice4() {
        return price4;
    }

    public void setPrice4(String price4) {
        this.price4 = price4;
    }

    public String getPayPrice4() {
        return payPrice4;
    }

    public void setPayPrice4(String payPrice4) {
        this.payPrice4 = payPrice4;
    }
}
