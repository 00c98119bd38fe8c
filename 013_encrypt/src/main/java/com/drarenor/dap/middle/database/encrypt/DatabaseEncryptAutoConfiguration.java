package com.drarenor.dap.middle.database.encrypt;

import com.drarenor.dap.middle.database.encrypt.condition.DatabaseEncryptedStorageCondition;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

/**
 * On with {@code dap.middleware.database.security.encrypted-storage=true}.
 */
@Configuration
@Conditional(DatabaseEncryptedStorageCondition.class)
@ComponentScan(value = "com.drarenor.dap.middle.database.encrypt")
public class DatabaseEncryptAutoConfiguration {
}
