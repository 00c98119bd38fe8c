/*
 * Defines product categories and helpers that group several of them as app-like. Matching ignores
 * case, and the lists returned hold lowercase ids that id() also produces.
 */
package com.drarenor.dap.middleware.iam.domain.enumeration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @className: GoodsCategoryEnum
 * @description: 產品(商品)類型
 **/
public enum GoodsCategoryEnum {

    /**
     * 拉取直营app(产品)
     */
    APP,

    /**
     * 服務
     */
    SERVICE,

    /**
     * 課程
     */
    COURSE,

    /**
     * 套餐
     */
    PACKAGE,

    /**
     * 平台
     */
    PLATFORM,

    /**
     * 裝置
     */
    DEVICE,

    /**
     * 产品包
     */
    BUNDLE,
    /**
     * api
     */
    API,
    /**
     * op资源
     */
    RESOURCE,

    /**
     * 资源
     */
    APIQUOTA
    ;

    /**
     * True for APP, PLATFORM, BUNDLE, API, RESOURCE or APIQUOTA in any case, for example "Bundle".
     * SERVICE, COURSE, PACKAGE and DEVICE give false, and so does null, since equalsIgnoreCase
     * returns false for it.
     */
    public static boolean isApp(String categoryId) {
        return APP.name().equalsIgnoreCase(categoryId) || PLATFORM.name().equalsIgnoreCase(categoryId) ||
                BUNDLE.name().equalsIgnoreCase(categoryId) || API.name().equalsIgnoreCase(categoryId) ||
                RESOURCE.name().equalsIgnoreCase(categoryId) || APIQUOTA.name().equalsIgnoreCase(categoryId)
                ;
    }

    /**
     * Includes platform, giving ["app", "bundle", "platform"].
     */
    public static List<String> getApps(){
        return getApps(true);
    }

    /**
     * Builds a new mutable list on each call. Unlike getCategoryIds, it never adds api, apiquota
     * or resource.
     */
    public static List<String> getApps(boolean isIncludePlatForm){
        List<String> list = new ArrayList<>();
        list.add(APP.name().toLowerCase());
        list.add(BUNDLE.name().toLowerCase());
        if (isIncludePlatForm) {
            list.add(PLATFORM.name().toLowerCase());
        }
        return list;
    }

    /**
     * Expands app with platform included.
     */
    public static List<String> getCategoryIds(String categoryId){
        return getCategoryIds(categoryId, true);
    }

    /**
     * 如果是app類型展開app/bundle/api/apiquota/資源和平台。
     * 否則返回同一個類型
     */
    public static List<String> getCategoryIds(String categoryId, boolean isIncludePlatForm){
        // "app" in any case expands to app, bundle, api, apiquota and resource, plus platform when
        // asked. Any other input, null included, comes back alone, in its original case, in an
        // immutable list.
        if (APP.name().equalsIgnoreCase(categoryId)) {
            List<String> list = new ArrayList<>();
            list.add(APP.name().toLowerCase());
            list.add(BUNDLE.name().toLowerCase());
            list.add(API.name().toLowerCase());
            list.add(APIQUOTA.name().toLowerCase());
            list.add(RESOURCE.name().toLowerCase());
            if (isIncludePlatForm) {
                list.add(PLATFORM.name().toLowerCase());
            }
            return list;
        }
        return Collections.singletonList(categoryId);
    }

    public static boolean isResource(String categoryId){
        return RESOURCE.name().equalsIgnoreCase(categoryId);
    }

    public static boolean isApi(String categoryId){
        return API.name().equalsIgnoreCase(categoryId);
    }

    /**
     * Lowercase constant name, for example "apiquota" for APIQUOTA.
     */
    public String id() {
        return this.name().toLowerCase();
    }
}
