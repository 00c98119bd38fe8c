/*
 * Spring Boot auto-configuration that registers an ExampleController bean, which exposes the
 * license REST endpoints.
 */
package com.drarenor.dap.middle.license;

import com.drarenor.dap.middle.license.support.ExampleController;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
public class LicenseGeneratorConfiguration {

  @Bean
  public ExampleController licenseTestController() {
    return new ExampleController();
  }

}
