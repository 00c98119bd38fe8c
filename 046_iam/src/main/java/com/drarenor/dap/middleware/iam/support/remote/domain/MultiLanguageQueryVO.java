/*
 * Holds the input of a multi-language lookup: identifiers of one record, a target language, one
 * field and content or a batch of contents, and goods, category and platform display data, with no
 * logic of its own.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsAlias;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsCategory;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

/**
 * Lombok builds the all-args constructor in field declaration order, so reordering fields silently
 * changes which argument fills which field; it also overwrites the empty contents list with
 * whatever is passed, null included.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MultiLanguageQueryVO {
    //数据sid
    private Long dataSid;

    // 数据id key
    private String id;

    // 指定语言
    private String language;

    // 字段名
    private String fieldName;

    // 内容
    private String content;

    // 批量内容
    private List<MultiLanguageDataVO> contents = new ArrayList<>();

    /** 商品编号启用别名*/
    private List<GoodsAlias> goodsAliases;

    /** 商品分类清单*/
    private List<GoodsCategory> goodsCategoryList;

    /** 平台识别编号*/
    private List<String> platformCodes;

    /** 平台logo*/
    private String logoImage;

    /** 平台描述*/
    private String description;

    /** 云网站*/
    private String cloudwebsite;

    /** 云网站*/
    private String cloudwebsiteHw;

    /** 是否显示控制台*/
    private Boolean showConsole;

}
