/*
 * Spring configuration that makes MyBatis register mapper interfaces from the language mapper
 * package.
 */
package com.drarenor.dap.middleware.language;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@MapperScan("com.drarenor.dap.middleware.language.mapper")
public class LanguageConfiguration {
}
