/*
 * Holds the shared key string "dw.dubbo.remote.service".
 */
package com.drarenor.dap.nest.infrastructure.dubbo.common.meta;

public interface DwDubboConstants {

    String KeyName = "dw.dubbo.remote.service";
}
