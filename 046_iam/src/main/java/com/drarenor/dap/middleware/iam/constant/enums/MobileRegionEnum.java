/*
 * Maps phone prefixes to region codes.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

public enum MobileRegionEnum {

    CN("+86", "CN"),// 中国大陆
    TW("+886", "TW"),// 中国台湾
    MS("+60", "MS"),//马来西亚
    TH("+66", "TH"),//泰国
    ID("+62", "ID"),//印尼

    IN("+91", "IN"),
    VN("+84", "VN");//越南


    private String prefix;
    private String region;

    /**
     * getMobileRegionByPrefix("+86") returns "CN". A null or unlisted prefix returns "".
     */
    public static String getMobileRegionByPrefix(String prefix) {
        if (prefix == null) {
            return "";
        }
        for (MobileRegionEnum mobileRegionEnum : values()) {
            if(mobileRegionEnum.prefix.equals(prefix)){
                return mobileRegionEnum.region;
            }
        }
        return "";

    }

    MobileRegionEnum(String prefix, String region) {
        this.prefix = prefix;
        this.region = region;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Changes the single shared constant, so the new value is seen everywhere in the running
     * program, including by getMobileRegionByPrefix.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
