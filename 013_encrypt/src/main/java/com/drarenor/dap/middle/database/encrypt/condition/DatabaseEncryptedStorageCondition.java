/*
 * Gates configuration on the property dap.middleware.database.security.encrypted-storage: a
 * missing or empty value yields false, and anything else goes through Boolean.parseBoolean.
 */
package com.drarenor.dap.middle.database.encrypt.condition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class DatabaseEncryptedStorageCondition
  implements Condition {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseEncryptedStorageCondition.class);

    @Override
    public boolean matches(ConditionContext context,
                           AnnotatedTypeMetadata metadata) {
      String property = context.getEnvironment().getProperty("dap.middleware.database.security.encrypted-storage");
      // parseBoolean ignores case, so "TRUE" matches while "yes" or "1" gives false.
      if(null != property && !property.isEmpty()){
        return Boolean.parseBoolean(property);
      }
      return false;
    }
}
