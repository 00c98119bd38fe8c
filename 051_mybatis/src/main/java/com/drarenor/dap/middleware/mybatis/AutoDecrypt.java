package com.drarenor.dap.middleware.mybatis;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 1. 注解字段 AutoDecrypt 2.For example. String nameToDecrypt
 *    
 *    @原字段 (String name, Integer num) 
 *    @AutoDecrypt
 *    public class NthIterationNum {
 *        @AutoDecrypt
 *        private String nameToDecrypt;	
 *        private Integer num; 
 *    }
 *    
 *    @注解字段 (String encryptName, Integer num) 
 *    @AutoDecrypt
 *    public class NthIterationNum {
 *        @AutoDecrypt(originalFieldName = "name") 
 *        private String encryptName; 
 *                  
 *        @AutoDecrypt(selfLoad = true) 
 *        private String encryptNum; 
 *    }
 */

@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface AutoDecrypt {

	//加密字段 对应映射的原字段 	默认不填则 自动解析拼接ToDecrypt (era : account -> accountToDecrypt)
    public String originalFieldName() default "";

    //是否自加载解密，默认false , true时会解密接收字段自身的值
    public boolean selfLoad() default false;

}
