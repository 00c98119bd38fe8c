/*
 * Holds one Hikari pool flag, whether MBeans are registered, which is off unless set.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.hikari;

import lombok.Getter;
import lombok.Setter;

public class DwHikariConfig {

    /**
     * 是否注册mbeans，默认关闭
     */
    @Getter
    @Setter
    private boolean isRegisterMbeans = false;
}
