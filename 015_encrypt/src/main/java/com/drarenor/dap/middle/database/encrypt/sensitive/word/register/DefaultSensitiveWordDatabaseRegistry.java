/*
 * Builds, at startup, a per-table registry of sensitive columns by reflecting over entity classes,
 * and answers lookups from it by table name. The run method scans the package named by the
 * mybatis.typeAliasesPackage property for @Entity classes that carry both @Table and an enabled
 * @Desensitization. For each of their @SensitiveField fields it records the column name, mode and
 * checker. The map is filled only by run, so findSensitiveWord returns null for every table until
 * run has executed.
 */
package com.drarenor.dap.middle.database.encrypt.sensitive.word.register;

import com.drarenor.dap.middle.database.encrypt.annotation.Desensitization;
import com.drarenor.dap.middle.database.encrypt.annotation.SensitiveField;
import com.drarenor.dap.middle.database.encrypt.model.SensitiveWordProperty;
import com.drarenor.dap.middle.database.encrypt.sensitive.word.context.SensitiveWordContext;
import com.drarenor.dap.middle.database.encrypt.utils.CamelToSnakeUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * default sensitive word database registry.
 *
 */
public class DefaultSensitiveWordDatabaseRegistry implements SensitiveWordDatabaseRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultSensitiveWordDatabaseRegistry.class);
    private final Environment environment;
    private final Map<String, SensitiveWordContext<Object>> sensitiveWordContextMap = new ConcurrentHashMap<>();

    public DefaultSensitiveWordDatabaseRegistry(Environment environment) {
        this.environment = environment;
    }

    @Override
    public SensitiveWordContext<Object> findSensitiveWord(String tableName) {
        // A table with no sensitive field, or one not yet scanned, yields null rather than an
        // empty context.
        if (sensitiveWordContextMap.containsKey(tableName)) {
            return sensitiveWordContextMap.get(tableName);
        }
        return null;
    }

    @PostConstruct
    public void run() {
        LOGGER.debug("===>初始化数据库敏感词库");
        String packageName = environment.getProperty("mybatis.typeAliasesPackage");
        Reflections reflections = new Reflections(packageName);
        Set<Class<?>> entityClasses = reflections.getTypesAnnotatedWith(Entity.class);
        // An empty scan result is only logged, and the loop below then registers nothing.
        if (Objects.isNull(entityClasses) || entityClasses.isEmpty()) {
            LOGGER.error("===>扫描【{}】未获取到实体类.", packageName);
        }
        for (Class<?> entityClass : entityClasses) {
            // Entities lacking either annotation are skipped silently, unlike the disabled case
            // below, which logs a warning.
            if (!entityClass.isAnnotationPresent(Desensitization.class)) {
                continue;
            }
            if (!entityClass.isAnnotationPresent(Table.class)) {
                continue;
            }
            Table table = entityClass.getAnnotation(Table.class);
            String tableName = table.name();
            Desensitization desensitization = entityClass.getAnnotation(Desensitization.class);
            if (!desensitization.enabled()) {
                LOGGER.warn("===>【{}】标注敏感字段,但是未开启脱敏!", entityClass.getName());
                continue;
            }
            Field[] fields = entityClass.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                SensitiveField sensitiveField = field.getAnnotation(SensitiveField.class);
                if (Objects.isNull(sensitiveField)) {
                    continue;
                }
                String entityPropertyName = field.getName();
                Column column = field.getAnnotation(Column.class);
                String dataBaseColumnName;
                // An explicit non-empty @Column name takes precedence; a missing annotation or an
                // empty name falls back to converting the Java field name.
                if (column != null && StrUtils.isNotEmpty(column.name())) {
                    dataBaseColumnName = column.name();
                } else {
                    dataBaseColumnName = CamelToSnakeUtils.convertCamelToSnake(entityPropertyName);
                }
                LOGGER.debug("===>数据库表【{}】字段【{}】为敏感字段,属性名为【{}】", tableName, dataBaseColumnName, field.getName());
                SensitiveWordProperty sensitiveWordProperty = new SensitiveWordProperty(tableName.toLowerCase(),
                        dataBaseColumnName, entityPropertyName, sensitiveField.mode(), sensitiveField.checker());
                // The context is created on a table's first sensitive field, so tables without
                // such fields get no entry. Two entity classes with the same @Table name share one
                // context, and their properties accumulate in a single list.
                if (!sensitiveWordContextMap.containsKey(tableName)) {
                    sensitiveWordContextMap.put(tableName, new SensitiveWordContext<>(tableName.toLowerCase(), new CopyOnWriteArrayList<>()));
                }
                sensitiveWordContextMap.get(tableName).getSensitiveWordPropertyList().add(sensitiveWordProperty);
            }
        }
        LOGGER.debug("===>数据库敏感词库初始化完成");
    }
}
