/*
 * Supplies logback settings (config location, log directory, file size limit, retention days,
 * total size cap) through DwSystemProperty.putByEnv, with a fixed order value.
 */
package com.drarenor.dap.nest.standard.common.config;

import com.drarenor.dap.nest.kernel.core.config.DwEnvPropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwSystemProperty;

/**
 * @functions 将服务配置的 系统环境变量*写入到 System *
 **/
public class DwLogbackEnvPropertyHandler implements DwEnvPropertyHandler {

    /**
     * Each call passes one name as both first arguments plus a literal third value; every value is
     * a string, sizes with units like "1GB".
     */
    @Override
    public void addAndCover() {
        // 主要存放的是logback的路径
        // 用于配置logback
        DwSystemProperty.putByEnv("dw.log.logback.location", "dw.log.logback.location", "classpath:log/logback/logback-nest.xml");
        // 日志主路径
        DwSystemProperty.putByEnv("dw_log_path", "dw_log_path", "logs");
        // 单个日志文件最大大小
        DwSystemProperty.putByEnv("dw_info_maxFileSize","dw_info_maxFileSize","1GB");
        // 日志保留有几天
        DwSystemProperty.putByEnv("dw_info_maxHistory","dw_info_maxHistory","90");
        // 最大总共日志大小
        DwSystemProperty.putByEnv("dw_info_totalSizeCap","dw_info_totalSizeCap","2GB");
    }


    /**
     * @return 低位
     */
    @Override
    public int order() {
        // A constant, so this handler's order never changes between calls.
        return -9;
    }
}
