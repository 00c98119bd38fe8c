/*
 * Maps a goods code to an alias id and alias name for a given language. It adds these four String
 * fields to whatever BaseEntity supplies. All four start null and change only through the plain
 * accessors.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain.gmc;

import com.drarenor.dap.middleware.entity.BaseEntity;

/**
 * 商品别名实体
 */
public class GoodsAlias extends BaseEntity {

    private String goodsCode;

    private String goodsAliasId;

    private String goodsAliasName;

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
