package com.drarenor.dap.middleware.lmc.support.helper;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.drarenor.dap.middleware.lmc.domain.AlertVo;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.support.alert.AlertMaker;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Logs an alert and hands it to every alert maker (mail when EMC is configured).
 */
@Component
public class AlertHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(AlertHelper.class);

    @Autowired
    private EnvProperties envProperties;

    /**
     * Optional injection with an empty default. Without any AlertMaker bean, doAlert only logs.
     */
    @Autowired(required = false)
    private List<AlertMaker> alertMakers = Collections.emptyList();

    public void doAlert(String msg, Exception e, String payload) {
        // With no exception, the alert carries no stack trace.
        AlertVo alertVo = new AlertVo(msg, e == null ? null : ExceptionUtil.stacktraceToString(e), payload, envProperties.getActive());
        // Four arguments for three placeholders: SLF4J takes the trailing exception as the
        // throwable and logs its stack trace.
        LOGGER.warn("【alert】{} no={} payload={}", msg, alertVo.getAlertNo(), payload, e);
        // Makers run in order. One that throws stops the rest, and the exception reaches the
        // caller.
        alertMakers.forEach(maker -> maker.alert(alertVo));
    }
}
