/*
 * Registers this package's @WebServlet, @WebFilter and @WebListener classes with the embedded
 * servlet container.
 */
package com.drarenor.dap.middleware.iam.support.dump.policy;

import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.Configuration;

@ServletComponentScan(value = "com.drarenor.dap.middleware.iam.support.dump.policy")
@Configuration
public class ServletConfig {
}
