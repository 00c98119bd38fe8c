/*
 * Makes Spring scan this package, so its components load with this configuration.
 */
package com.drarenor.dap.middle.kms;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan("com.drarenor.dap.middle.kms")
public class KmsAutoConfiguration {

}
