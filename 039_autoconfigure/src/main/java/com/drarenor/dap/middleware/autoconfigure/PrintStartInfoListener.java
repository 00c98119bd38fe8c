/*
 * Once the root application context has started, logs the application's local base URL, its
 * actuator and environment addresses and a success line, colored through AnsiOutput. The context
 * kept by setApplicationContext supplies the application name and the ServerProperties port.
 * Because this listener has the highest precedence, these lines come before
 * PrintApiStatsInfoListener's counts.
 */
package com.drarenor.dap.middleware.autoconfigure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.boot.ansi.AnsiColor;
import org.springframework.boot.ansi.AnsiOutput;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;

@Order(Ordered.HIGHEST_PRECEDENCE)
public class PrintStartInfoListener implements ApplicationListener<ApplicationStartedEvent>, ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(PrintStartInfoListener.class);

    static {
        // Runs once when the class is loaded and sets a JVM-wide system property rather than a
        // Spring property.
        System.setProperty("pagehelper.banner", "false");
    }

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public void onApplicationEvent(ApplicationStartedEvent event) {

        // Events from a context with a parent are skipped, so the lines print once per root
        // context.
        if (event.getApplicationContext().getParent() != null) {
            return;
        }

        printStartInfo();
    }
    
    private void printStartInfo() {
        try {
            Environment environment = applicationContext.getEnvironment();
            String app = environment.getProperty("spring.application.name");

            ServerProperties serverProperties = applicationContext.getBean(ServerProperties.class);
            String url = "http://127.0.0.1:" + serverProperties.getPort();

            // With the application name orders and port 8080, the environment path is
            // /api/orders/v2/env and the actuator path is /orders/actuator, both under the base on
            // port 8080.
            String envUrl = url + "/api/" + app + "/v2/env";
            String actuatorUrl = url + "/" + app + "/actuator";

            // AnsiOutput.toString joins its arguments and wraps them in the color code only when
            // ANSI output is enabled. The padding lines the three addresses up in one column.
            logger.info(AnsiOutput.toString(AnsiColor.BRIGHT_BLUE, app, " started at            ", url));
            logger.info(AnsiOutput.toString(AnsiColor.BRIGHT_BLUE, app, " actuator at           ", actuatorUrl));
            logger.info(AnsiOutput.toString(AnsiColor.BRIGHT_BLUE, app, " environment at        ", envUrl));
            logger.info(AnsiOutput.toString(AnsiColor.BRIGHT_YELLOW, app, " has started successfully!"));
        } catch (Exception ignore) {
            // ignore
        }
    }

}
