/*
 * Single-method contract for sending one alert described by an AlertVo.
 */
package com.drarenor.dap.middleware.lmc.support.alert;

import com.drarenor.dap.middleware.lmc.domain.AlertVo;

/**
 * 报警制造器
 */
@FunctionalInterface
public interface AlertMaker {

    void alert(AlertVo alertVo);
}
