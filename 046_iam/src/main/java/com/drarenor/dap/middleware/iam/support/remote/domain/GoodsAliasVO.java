/*
 * Holds one alias of a goods code for a given language: its alias id and its display name. It has
 * plain accessors only, and nothing checks that fields are present or that a code has one alias
 * per language.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

public class GoodsAliasVO {

    private String goodsCode;

    private String goodsAliasId;

    private String goodsAliasName;

    /**
     * A free-form string that is not parsed or normalised as a locale.
     */
    private String language;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsAliasId() {
        return goodsAliasId;
    }

    public void setGoodsAliasId(String goodsAliasId) {
        this.goodsAliasId = goodsAliasId;
    }

    public String getGoodsAliasName() {
        return goodsAliasName;
    }

    public void setGoodsAliasName(String goodsAliasName) {
        this.goodsAliasName = goodsAliasName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
