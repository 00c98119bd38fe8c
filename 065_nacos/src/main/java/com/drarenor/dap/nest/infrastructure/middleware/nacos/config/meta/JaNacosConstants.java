package com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta;

public class JaNacosConstants {
    /**
     * Key : Server连线位置 IP:PORT
     */
    public static final String KeyServerAddr = "dw.nacos.serverAddr";
    /**
     * Key : Username
     */
    public static final String KeyUsername = "dw.nacos.username";
    /**
     * Key : Password
     */
    public static final String KeyPassword = "dw.nacos.password";

    /**
     * Key : Namespace application
     */
    public static final String KeyNameSpaceApplication = "dw.nacos.namespace.application";

    /**
     * Key : Namespace common
     */
    public static final String KeyNameSpaceCommon = "dw.nacos.namespace.common";

    private JaNacosConstants() {
    }

    /**
     * Array
     */
    public static final String[] KeyArray = new String[]{
            KeyServerAddr,
            KeyUsername,
            KeyPassword,
            KeyNameSpaceApplication,
            KeyNameSpaceCommon,
    };
    /**
     * nacos configEnabled= boolean, default true
     */
    public static final String KeyConfigEnabled = "dw.nacos.configEnabled";

    /**
     * Key: Use Listener
     */
    public static final String KeyUseListener = "dw.nacos.useListener";
    /**
     * Key: Meta Data Cluster Id
     */
    public static final String KeyMetaDataClusterId = "dw.nacos.clusterId";
}
