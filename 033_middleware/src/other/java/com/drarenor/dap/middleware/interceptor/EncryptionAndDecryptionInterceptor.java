/*
 * Hibernate interceptor whose private handle method masks or restores sensitive property values in
 * an entity's state array. It acts only when the entity class carries an enabled Desensitization
 * annotation. It then matches each SensitiveField-annotated field to its position among the
 * property names, fetches the processor for that field's mode from a Spring-managed registry, and
 * rewrites that state slot. Save and flush-dirty modes call desensitize, and load mode calls
 * revert. The interface callbacks each log a fixed message and return Hibernate's values for "no
 * change" or "use the default".
 */
package com.drarenor.dap.middleware.interceptor;

import com.drarenor.dap.middle.database.encrypt.annotation.Desensitization;
import com.drarenor.dap.middle.database.encrypt.annotation.SensitiveField;
import com.drarenor.dap.middle.database.encrypt.processor.desensitization.DesensitizationProcessor;
import com.drarenor.dap.middle.database.encrypt.registry.desensitization.DefaultDesensitizationProcessorRegistry;
import com.drarenor.dap.middleware.util.SpringBeansUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Objects;
import java.util.stream.IntStream;

import org.hibernate.CallbackException;
import org.hibernate.EntityMode;
import org.hibernate.Interceptor;
import org.hibernate.Transaction;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptionAndDecryptionInterceptor implements Interceptor, Serializable {


    private static final Logger LOGGER = LoggerFactory.getLogger(EncryptionAndDecryptionInterceptor.class);

    /**
     * Mode names passed to handle as its type argument: save and flush-dirty both mask, load
     * reverts, and any other value leaves every slot as it was.
     */
    private static final String ON_SAVE = "onSave";

    private static final String ON_LOAD = "onLoad";

    private static final String ON_FLUSH_DIRTY = "onFlushDirty";

    /**
     * Mutates state in place and returns the same array. state and propertyNames are parallel
     * arrays, so state[i] holds the value of propertyNames[i].
     */
    private Object[] handle(Object entity, Object[] state, final String[] propertyNames, String type) {
        Class<?> entityClass = entity.getClass();
        // 判断是否需要脱敏
        if (!entityClass.isAnnotationPresent(Desensitization.class)) {
            return state;
        }
        Desensitization desensitization = entityClass.getAnnotation(Desensitization.class);
        //判断需要脱敏的模块是否开启
        if (!desensitization.enabled()) {
            return state;
        }
        // getDeclaredFields sees only fields declared on this exact class, so annotated fields
        // inherited from a superclass are not processed.
        Field[] declaredFields = entityClass.getDeclaredFields();
        for (Field field : declaredFields) {
            SensitiveField sensitiveField = field.getAnnotation(SensitiveField.class);
            if (Objects.isNull(sensitiveField)) {
                continue;
            }
            // Linear search for the field's slot: with propertyNames {"name","phone"}, a field
            // named phone gives 1, while a field Hibernate does not map gives -1.
            int index = IntStream.range(0, propertyNames.length)
                    .filter(i -> propertyNames[i].equals(field.getName())).findFirst().orElse(-1);
            // Unmapped, null and empty-string values are skipped, so the processor never receives
            // them.
            if (index < 0 || state[index] == null || Objects.equals(state[index].toString(), "")) {
                continue;
            }
            //根据脱敏类型获取对应的处理器
            DefaultDesensitizationProcessorRegistry defaultDesensitizationProcessorRegistry = SpringBeansUtils.getBean(DefaultDesensitizationProcessorRegistry.class);
            DesensitizationProcessor desensitizationProcessor = defaultDesensitizationProcessorRegistry.findDesensitizationProcessor(sensitiveField.desensitizationMode());
            //脱敏
            if (ON_SAVE.equals(type) || ON_FLUSH_DIRTY.equals(type)) {
                LOGGER.info("===>实体类【{}】属性【{}】值进行脱敏.", entity.getClass().getName(), field.getName());
                // The value is passed as its toString text, and the processor's result replaces
                // the slot, turning it into whatever that processor returns.
                state[index] = desensitizationProcessor.desensitize(field.getName(), state[index].toString());
            }
            //还原
            else if (ON_LOAD.equals(type)) {
                LOGGER.info("===>实体类【{}】属性【{}】值进行还原.", entity.getClass().getName(), field.getName());
                state[index] = desensitizationProcessor.revert(field.getName(), state[index].toString());
            }
        }
        return state;
    }

    @Override
    public boolean onLoad(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) throws CallbackException {
        LOGGER.info("onLoad18");
        return false;
    }

    @Override
    public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState, String[] propertyNames, Type[] types) throws CallbackException {
        LOGGER.info("onLoad17");
        return false;
    }

    @Override
    public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) throws CallbackException {
        LOGGER.info("onLoad16");
        return false;
    }

    @Override
    public void onDelete(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) throws CallbackException {
        LOGGER.info("onLoad15");
    }

    @Override
    public void onCollectionRecreate(Object collection, Serializable key) throws CallbackException {
        LOGGER.info("onLoad14");
    }

    @Override
    public void onCollectionRemove(Object collection, Serializable key) throws CallbackException {
        LOGGER.info("onLoad13");
    }

    @Override
    public void onCollectionUpdate(Object collection, Serializable key) throws CallbackException {
        LOGGER.info("onLoad12");
    }

    @Override
    public void preFlush(Iterator entities) throws CallbackException {
        LOGGER.info("onLoad11");
    }

    @Override
    public void postFlush(Iterator entities) throws CallbackException {
        LOGGER.info("onLoad10");
    }

    @Override
    public Boolean isTransient(Object entity) {
        LOGGER.info("onLoad9");
        return null;
    }

    @Override
    public int[] findDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState, String[] propertyNames, Type[] types) {
        LOGGER.info("onLoad8");
        return null;
    }

    @Override
    public Object instantiate(String entityName, EntityMode entityMode, Serializable id) throws CallbackException {
        LOGGER.info("onLoad7");
        return null;
    }

    @Override
    public String getEntityName(Object object) throws CallbackException {
        LOGGER.info("onLoad6");
        return null;
    }

    @Override
    public Object getEntity(String entityName, Serializable id) throws CallbackException {
        LOGGER.info("onLoad5");
        return null;
    }

    @Override
    public void afterTransactionBegin(Transaction tx) {
        LOGGER.info("onLoad4");
    }

    @Override
    public void beforeTransactionCompletion(Transaction tx) {
        LOGGER.info("onLoad3");
    }

    @Override
    public void afterTransactionCompletion(Transaction tx) {
        LOGGER.info("onLoad2");
    }

    @Override
    public String onPrepareStatement(String sql) {
        LOGGER.info("onLoad1");
        return sql;
    }

}
