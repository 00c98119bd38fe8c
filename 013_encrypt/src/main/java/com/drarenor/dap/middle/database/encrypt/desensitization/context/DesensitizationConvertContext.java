/*
 * Carries what a conversion call needs beyond the base encryption context: an identifier of the
 * invoked method and the object-relational mappings to apply. Both are set once in the constructor
 * and only read afterward, and the list is kept as the very reference passed in.
 */
package com.drarenor.dap.middle.database.encrypt.desensitization.context;

import com.drarenor.dap.middle.database.encrypt.context.DatabaseEncryptContext;
import com.drarenor.dap.middle.database.encrypt.model.ObjectRelationalMapping;

import java.util.List;

public class DesensitizationConvertContext<C> extends DatabaseEncryptContext<C> {

    /**
     * 调用的方法标识
     */
    private final String targetMethod;
    /**
     * 关系映射
     */
    private final List<ObjectRelationalMapping> objectRelationalMappings;

    public DesensitizationConvertContext(String targetMethod, List<ObjectRelationalMapping> objectRelationalMappings) {
        this.targetMethod = targetMethod;
        this.objectRelationalMappings = objectRelationalMappings;
    }

    public List<ObjectRelationalMapping> getObjectRelationalMappings() {
        return objectRelationalMappings;
    }

    public String getTargetMethod() {
        return targetMethod;
    }
}
