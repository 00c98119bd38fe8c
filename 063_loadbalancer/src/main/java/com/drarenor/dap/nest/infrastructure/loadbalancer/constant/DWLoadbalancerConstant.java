/*
 * Holds string names for load balancing: a client-type value for OpenFeign, instance attribute
 * keys for region, image name and app version, the metadata key for the version, and a default
 * version value.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.constant;

public class DWLoadbalancerConstant {

    /**
     * openFeign
     */
    public static final String RPC_OPENFEIGN = "feign";

    /**
     * 域名
     */
    public static final String INSTANCE_REGION = "STATEMODE";

    /**
     * 镜像版本名
     */
    public static final String INSTANCE_IMAGE = "APPIMAGENAME";

    /**
     * appId-version
     */
    public static final String INSTANCE_VERSION = "dwappVersion";

    /**
     * eureka中dwapp——version
     */
    public static final String METADATA_INSTANCE_VERSION = "version";

    /**
     * 默认版本
     */
    public static final String DEFAULT_INSTANCE_VERSION = "default";
}
