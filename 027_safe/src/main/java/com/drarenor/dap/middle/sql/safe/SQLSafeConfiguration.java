package com.drarenor.dap.middle.sql.safe;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.ComponentScan;

@AutoConfiguration
@ComponentScan(basePackages = "com.drarenor.dap.middle.sql.safe")
public class SQLSafeConfiguration {

}
