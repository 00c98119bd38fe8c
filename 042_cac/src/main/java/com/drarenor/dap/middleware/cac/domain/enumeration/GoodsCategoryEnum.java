/*
 * Goods categories with static helpers that classify a category id string. The lowercase enum name
 * is the id form that id, getCategoryIds and contains rely on.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum GoodsCategoryEnum {
    APP, SERVICE, COURSE, PACKAGE, PLATFORM, DEVICE, BUNDLE, PACK,API,RESOURCE,APIQUOTA ;


    /**
     * Returns true for app, platform, bundle, api, pack, resource and apiquota in any letter case,
     * and returns false for null or unknown ids.
     */
    public static boolean isApp(String categoryId){
        return APP.name().equalsIgnoreCase(categoryId) ||PLATFORM.name().equalsIgnoreCase(categoryId)||
                BUNDLE.name().equalsIgnoreCase(categoryId) ||API.name().equalsIgnoreCase(categoryId)||
                PACK.name().equalsIgnoreCase(categoryId)||RESOURCE.name().equalsIgnoreCase(categoryId)
                 || APIQUOTA.name().equalsIgnoreCase(categoryId);
    }

    /**
     * 不需要授权人及授权人的商品
     */
    public static boolean noAuthUser(String categoryId){
        // Returns true for service, course, device, api, resource and apiquota in any case.
        return SERVICE.name().equalsIgnoreCase(categoryId) ||COURSE.name().equalsIgnoreCase(categoryId)||
                DEVICE.name().equalsIgnoreCase(categoryId) ||API.name().equalsIgnoreCase(categoryId)
                ||RESOURCE.name().equalsIgnoreCase(categoryId) || APIQUOTA.name().equalsIgnoreCase(categoryId);
    }

    public static boolean isDevice(String categoryId){
        return DEVICE.name().equalsIgnoreCase(categoryId);
    }

    public static boolean isService(String categoryId){
        return SERVICE.name().equalsIgnoreCase(categoryId);
    }


    /**
     * APP in any case expands to six lowercase ids. Anything else, null included, comes back
     * unchanged in a one-element list. Arrays.asList returns a fixed-size list, so callers cannot
     * add to the result.
     */
    public static List<String> getCategoryIds(String categoryId){
        if(APP.name().equalsIgnoreCase(categoryId)){
            return Arrays.asList(APP.name().toLowerCase(),PLATFORM.name().toLowerCase(),BUNDLE.name().toLowerCase(), API.name().toLowerCase(),RESOURCE.name().toLowerCase(), APIQUOTA.name().toLowerCase());

        }else {
            return Collections.singletonList(categoryId);
        }
    }

    /**
     * Compares case-sensitively against the lowercase names, so "app" matches while "APP" and null
     * do not.
     */
    public static boolean contains(String val){
        for (GoodsCategoryEnum objEnum :values() )
            if(objEnum.name().toLowerCase().equals(val)) return true;
            return false;
    }
    
    public static List<String> getNeedUsageAlertCategoryIds(){
        return Arrays.asList(API.name().toLowerCase(),RESOURCE.name().toLowerCase());
    }

    public String id() {
        return this.name().toLowerCase();
    }

    public static boolean countApiInvoke(String categoryId){
        return API.name().equalsIgnoreCase(categoryId) || APIQUOTA.name().equalsIgnoreCase(categoryId);
    }

}
