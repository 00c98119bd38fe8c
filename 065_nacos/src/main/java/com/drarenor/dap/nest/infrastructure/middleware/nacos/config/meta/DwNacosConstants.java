/*
 * Holds the dw.nacos property keys that the Nacos config code looks up through DwProperty. The
 * class cannot be instantiated.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta;

public class DwNacosConstants {

    public static final String KeyServerAddr = "dw.nacos.serverAddr";
    public static final String KeyUsername = "dw.nacos.username";
    public static final String KeyPassword = "dw.nacos.password";
    public static final String KeyNameSpaceApplication = "dw.nacos.namespace.application";
    public static final String KeyNameSpaceCommon = "dw.nacos.namespace.common";
    private DwNacosConstants() {}
    /**
     * Groups only the connection and namespace keys. The enabled, listener and cluster-id keys
     * declared after it are not part of this array.
     */
    public static final String[] KeyArray = new String[] {
            KeyServerAddr,
            KeyUsername,
            KeyPassword,
            KeyNameSpaceApplication,
            KeyNameSpaceCommon
    };
    public static final String KeyConfigEnabled = "dw.nacos.configEnabled";
    public static final String KeyUseListener = "dw.nacos.useListener";
    public static final String KeyMetaDataClusterId = "dw.nacos.clusterId";
}
