/*
 * Wraps MyBatis Executor queries so that, after a query returns, result objects whose class
 * carries AutoDecrypt get their annotated String fields AES-decrypted into a target field. The
 * target is the field itself when selfLoad is true, the field named by originalFieldName, or else
 * the name before the ToDecrypt suffix. The handler set turns the decrypted text into the target's
 * type; the first handler that supports the field sets it. Errors are logged, and the list is
 * returned either way.
 */
package com.drarenor.dap.middleware.mybatis;

import cn.hutool.core.util.ReflectUtil;

import com.drarenor.dap.middleware.mybatis.typeHandler.DecryptedFieldHandler;
import com.drarenor.dap.middleware.mybatis.typeHandler.IntegerEnAndDecryptTypeHandler;
import com.drarenor.dap.middleware.mybatis.typeHandler.StringEnAndDecryptTypeHandler;
import com.drarenor.dap.middleware.util.SecureUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Intercepts({
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class,RowBounds.class, ResultHandler.class,CacheKey.class,BoundSql.class})
        })
public class DecryptInterceptor implements Interceptor {

    // Argument count of the four-argument query signature; the six-argument form already carries
    // the cache key and BoundSql.
    private final static int PARAM_COUNT = 4;
    private final static String TMP_FIELD_SUFFIX = "ToDecrypt";

    private static final Logger logger = LoggerFactory.getLogger(DecryptInterceptor.class);

    // Handlers are tried in HashSet order, so if two support the same field, which one applies is
    // not fixed.
    private Set<DecryptedFieldHandler<?>> set;

    public DecryptInterceptor() {
        set = new HashSet<>();
        // 默认存在的处理类
        set.add(new IntegerEnAndDecryptTypeHandler());
        set.add(new StringEnAndDecryptTypeHandler());
    }

    public Set<DecryptedFieldHandler<?>> getDecryptedFieldHandlers(){
        return set;
    }

    // Replaces the whole set, so the two default handlers are gone unless the given set contains
    // them; returns this for chaining.
    public DecryptInterceptor customizeDecryptedFieldHandlers(Set<DecryptedFieldHandler<?>> set){
        this.set = set;
        return this;
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        //获取参数，对应intercept方法的参数
        final Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        Object parameter = args[1];
        RowBounds rowBounds = (RowBounds) args[2];
        ResultHandler resultHandler = (ResultHandler) args[3];
        Executor executor = (Executor) invocation.getTarget();
        CacheKey cacheKey;
        BoundSql boundSql;
        // With four arguments the BoundSql and cache key are built here, so both signatures end in
        // the same six-argument query call.
        if (args.length == PARAM_COUNT) {
            boundSql = ms.getBoundSql(parameter);
            cacheKey = executor.createCacheKey(ms, parameter, rowBounds, boundSql);
        } else {
            cacheKey = (CacheKey) args[4];
            boundSql = (BoundSql) args[5];
        }
        // Runs the query on the target executor directly; the returned objects are then changed in
        // place.
        List<Object> ret = executor.query(ms, parameter, rowBounds, resultHandler, cacheKey, boundSql);
        //解密
        if(ret == null || ret.isEmpty()){
            return ret;
        }

        try {

            // The list is non-empty here but may hold only nulls; get() then throws
            // NoSuchElementException, the outer catch logs it, and the list is returned unchanged.
            Object first = ret.stream().filter(Objects::nonNull).findFirst().get();

            //找到目标类
            Class<?> firstClass = first.getClass();

            // Only the first non-null element's class is checked; without the class-level
            // annotation no field of any element is processed.
            AutoDecrypt annotation = firstClass.getAnnotation(AutoDecrypt.class);

            //没有解密注解，返回
            if(annotation==null){return ret;}

            //遍历Object，找有注解字段进行解密
            for(Object o : ret) {
                if(o==null){
                    continue;
                }
                Field[] fields = ReflectUtil.getFields(o.getClass());
                // continue outsize moves on to the next field of the same object.
                outsize:
                for(Field field : fields) {
                    field.setAccessible(true);
                    AutoDecrypt annotationField = field.getAnnotation(AutoDecrypt.class);
                    if(annotationField != null){
                        String originalColName  = annotationField.originalFieldName();
                        boolean selfLoad = annotationField.selfLoad();
                        // Annotations on fields of any type other than String are ignored.
                        if(String.class.equals(field.getType())){
                            // 【加密数据字段】
                            String toDecrypt = (String)field.get(o);

                            Field originalField = null;
                            if(selfLoad){
                                originalField = field;
                            }else{
                                // Example: field accountToDecrypt with no originalFieldName
                                // targets account. indexOf finds the first ToDecrypt, and a name
                                // lacking it or starting with it is logged and skipped.
                                if(originalColName==null || originalColName.isEmpty()){
                                    String name = field.getName();
                                    int i = name.indexOf(TMP_FIELD_SUFFIX);
                                    //加密数据字段注解有误
                                    if(i==-1 || i==0){
                                        logger.error("解密字段注解配置有误:{}", name);
                                        continue;
                                    }
                                    originalColName = name.substring(0,i);
                                }
                            }

                            // 【原字段】
                            if(originalField==null){
                                // A target name with no matching field ends processing of this and
                                // all later objects through the outer catch.
                                originalField = ReflectUtil.getField(o.getClass(), originalColName);
                            }

                            originalField.setAccessible(true);

                            // 【AES加解密】
                            String decrypt = null;
                            try {
                                // On failure the target field keeps its mapped value.
                                decrypt = SecureUtils.aesDecrypt(toDecrypt);
                            } catch (Exception e) {
                                logger.error("【SecureUtils.aesDecrypt】{}", e.getMessage());
                                continue outsize;
                            }

                            // 【目前默认支持解密为映射字段类型】
                            for(DecryptedFieldHandler<?> decryptedFieldHandler : this.set){
                                if(decryptedFieldHandler.support(originalField)){
                                    originalField.set(o, decryptedFieldHandler.handle(decrypt));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            // Objects already handled keep their decrypted values; the rest stay as mapped.
            logger.error("【DecryptInterceptor】", e);
        }


        return ret;
    }

}
