/*
 * Sends each alert as an LMC_ALERT_EMAIL message through EmcService, with every send passing
 * through the mailFlowCtl rate limiter. The bean is created only when the property
 * dap.middleware.emc.uri has a non-empty value.
 */
package com.drarenor.dap.middleware.lmc.support.alert;

import com.drarenor.dap.middleware.lmc.constant.enums.MailTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.AlertVo;
import com.drarenor.dap.middleware.lmc.support.RateLimiterHelper;
import com.drarenor.dap.middleware.lmc.support.remote.EmcService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.stereotype.Component;

/**
 * 邮件报警
 */
@Component
@ConditionalOnExpression("#{T(org.springframework.util.StringUtils).hasLength(environment.getProperty('dap.middleware.emc.uri'))}")
public class MailAlertMaker implements AlertMaker {
    private static final Logger LOGGER = LoggerFactory.getLogger(MailAlertMaker.class);

    @Autowired
    private EmcService emcService;

    @Autowired
    private RateLimiterHelper rateLimiterHelper;

    @Override
    public void alert(AlertVo alertVo) {
        //邮件报警限流
        try {
            // Calling through the injected helper bean lets its rate-limiter advice apply. The
            // lambda returns null because only the send's side effect matters.
            rateLimiterHelper.mailFlowCtl(() -> {
                // 邮件报警
                emcService.sendMessageEmail(MailTypeEnum.LMC_ALERT_EMAIL.name(), alertVo);

                return null;
            });
        } catch (Exception e) {
            // Exceptions from the send, or from the limiter when no permit is available, are
            // logged here and not passed on to the caller.
            LOGGER.error("【MailAlertMaker】", e);
        }
    }
}
