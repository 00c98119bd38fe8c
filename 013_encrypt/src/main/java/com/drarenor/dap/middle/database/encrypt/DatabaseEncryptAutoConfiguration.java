package com.drarenor.dap.middle.database.encrypt;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(value = "com.drarenor.dap.middle.database.encrypt")
public class DatabaseEncryptAutoConfiguration {
}
