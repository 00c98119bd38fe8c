/*
 * Imports the Dubbo client registrar into the Spring context only when its class can be loaded, so
 * this module runs without the consumer code present.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.common;

import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.type.AnnotationMetadata;

public class DwDubboImportSelector implements ImportSelector {

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        String clazzName = "com.drarenor.dap.nest.infrastructure.dubbo.consumer.dispatcher.DwRpcDubboClientRegistrar";
        try {
            // import the registrar only when it is on the classpath
            Class.forName(clazzName);
            return new String[]{clazzName};
        } catch (ClassNotFoundException e) {
            // An empty array imports nothing.
            return new String[0];
        }
    }
}
