package com.drarenor.dap.middleware.domain;

import java.util.Arrays;

/**
 * Where an installation runs: cloud, environment, and the area and domain parts of its host names.
 */
public enum DeployAreaEnum {
    /**
     * Production areas have an empty area part, so their host names carry no suffix.
     */
    Local("local", "local", "", "local"),
    Develop("dev", "dev", "-dev", "develop"),
    DevelopDev("dev", "devdev", "-devdev", "develop"),
    Ground("ground", "prod", "", "ground"),
    AliyunPaas("ali", "paas", "-paas", "aliyun"),
    AliyunTest("ali", "test", "-test", "aliyun"),
    AliyunProd("ali", "prod", "", "aliyun"),
    AzureTest("azure", "test", "-test", "azure"),
    AzureProd("azure", "prod", "", "azure"),
    HuaweiTest("huawei", "test", "-test", "huawei"),
    HuaweiProd("huawei", "prod", "", "huawei");

    private final String cloud;
    private final String env;
    private final String area;
    private final String domain;

    DeployAreaEnum(String cloud, String env, String area, String domain) {
        this.cloud = cloud;
        this.env = env;
        this.area = area;
        this.domain = domain;
    }

    /**
     * The constant of that name, or null.
     */
    public static DeployAreaEnum get(String deployArea) {
        // Exact, case-sensitive name match. A null or unknown name gives null.
        return Arrays.stream(values()).filter(v -> v.name().equals(deployArea)).findFirst().orElse(null);
    }

    /**
     * The constant of that cloud ("ali", "azure", "huawei", "dev") and environment ("test", "prod", ...),
     * or null.
     */
    public static DeployAreaEnum get(String cloud, String env) {
        // Every cloud and environment pair is unique, so at most one constant matches. A null
        // argument matches nothing.
        return Arrays.stream(values())
                .filter(v -> v.cloud.equalsIgnoreCase(cloud) && v.env.equalsIgnoreCase(env))
                .findFirst().orElse(null);
    }

    public static boolean isAzure(String deployArea) {
        return is(deployArea, "azure", null);
    }

    public static boolean isAliyun(String deployArea) {
        return is(deployArea, "ali", null);
    }

    /**
     * Checked by constant, because DevelopDev's env is "devdev" and Local's is "local", neither
     * being "dev".
     */
    public static boolean isDev(String deployArea) {
        DeployAreaEnum area = get(deployArea);
        return area == Local || area == Develop || area == DevelopDev;
    }

    public static boolean isTest(String deployArea) {
        return is(deployArea, null, "test");
    }

    public static boolean isProd(String deployArea) {
        // True for Ground, AliyunProd, AzureProd and HuaweiProd.
        return is(deployArea, null, "prod");
    }

    private static boolean is(String deployArea, String cloud, String env) {
        DeployAreaEnum area = get(deployArea);
        // A null cloud or env means any. An unknown area name is never true.
        return area != null && (cloud == null || cloud.equals(area.cloud)) && (env == null || env.equals(area.env));
    }

    public String getCloud() {
        return cloud;
    }

    public String area() {
        return area;
    }

    public String domain() {
        return domain;
    }
}
