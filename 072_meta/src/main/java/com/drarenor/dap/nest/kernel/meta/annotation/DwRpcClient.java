/*
 * Runtime-visible marker for a type that acts as a remote RPC client, giving its name, path and
 * client kind.
 */
package com.drarenor.dap.nest.kernel.meta.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 远程访问RPC客户端声明.
 */

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DwRpcClient {

    /**
     * 名称
     *
     * @return 名称
     */
    String name() default "";

    /**
     * 类型
     *
     * @return 类型
     */
    DwRpcClientType type() default DwRpcClientType.Dubbo;

    // Defaults to an empty string, like name.
    String path() default "";

    /**
     * RPC客户端类
     */
    enum DwRpcClientType {
        /**
         * Dubbo is the kind used when type is omitted.
         */
        Dubbo, Feign
    }
}
