/*
 * Rewrites the Nacos "serverAddr" entry in place by removing a ":443" port and adding a scheme
 * from dw.nacos.protocol when none is present.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos.util;

import com.drarenor.dap.nest.kernel.core.config.DwConfig;

import java.util.Properties;

public class DwNacosUtil {

  public static final String KeyProtocol = "dw.nacos.protocol";

  /**
   * 透過dw.nacos.protocol來設定所要使用的協議，預設為https。<br>
   * serverAddr未帶協議時，會補上設定的協議；已帶http開頭時維持不變
   */
  public static Properties converterHTTPS(Properties nacosProperties) {

    // A missing key makes get return null, so toString throws.
    String serverAddr = nacosProperties.get("serverAddr").toString();

    // endsWith 443 把在 url後的443去除
    if (serverAddr.endsWith(":443")) {
      // replaceAll strips every ":443" occurrence, so "host:443" becomes "host".
      serverAddr = serverAddr.replaceAll(":443", "");
    }

    if (!serverAddr.startsWith("http")) {
      serverAddr = DwConfig.get(KeyProtocol, "https") + "://" + serverAddr;
    }

    nacosProperties.put("serverAddr", serverAddr);

    return nacosProperties;
  }

}
