/*
 * Builds a per-table index of sensitive columns at startup by scanning entity classes. After
 * construction, run reads the package from the mybatis.typeAliasesPackage property and finds the
 * Entity classes in it. It keeps classes that also carry Table and an enabled Desensitization, and
 * records one SensitiveWordProperty for each declared field marked SensitiveField.
 * findSensitiveWord then answers lookups from the shared concurrent map.
 */
package com.drarenor.dap.middle.database.encrypt.sensitive.word.register;

import com.drarenor.dap.middle.database.encrypt.annotation.Desensitization;
import com.drarenor.dap.middle.database.encrypt.annotation.SensitiveField;
import com.drarenor.dap.middle.database.encrypt.model.SensitiveWordProperty;
import com.drarenor.dap.middle.database.encrypt.sensitive.word.context.SensitiveWordContext;
import com.drarenor.dap.middle.database.encrypt.utils.CamelToSnakeUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;

import jakarta.annotation.PostConstruct;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

public class DefaultSensitiveWordDatabaseRegistry implements SensitiveWordDatabaseRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultSensitiveWordDatabaseRegistry.class);

    private final Environment environment;

    /**
     * The key is the table name exactly as written in Table, while the contexts and properties
     * store it lowercased.
     */
    private final Map<String, SensitiveWordContext<Object>> sensitiveWordContextMap = new ConcurrentHashMap<>();

    public DefaultSensitiveWordDatabaseRegistry(Environment environment) {
        this.environment = environment;
    }

    @Override
    public SensitiveWordContext<Object> findSensitiveWord(String tableName) {
        // Lookup is by exact, case-sensitive key, and an unknown table returns null.
        if (sensitiveWordContextMap.containsKey(tableName)) {
            return sensitiveWordContextMap.get(tableName);
        }
        return null;
    }

    @PostConstruct
    public void run(){
        LOGGER.debug("===>初始化数据库敏感词库");

        // 从配置文件中获取别名、类型包
        String packageName = environment.getProperty("mybatis.typeAliasesPackage");
        Reflections reflections = new Reflections(packageName);  // 指定需要扫描的包
        Set<Class<?>> entityClasses = reflections.getTypesAnnotatedWith(Entity.class);
        // This only logs; with an empty set the loop below does nothing and the map stays empty.
        if (Objects.isNull(entityClasses) || entityClasses.isEmpty()) {
            LOGGER.error("===>扫描【{}】未获取到实体类.",packageName);
        }
        for (Class<?> entityClass : entityClasses) {
            if (!entityClass.isAnnotationPresent(Desensitization.class) || !entityClass.isAnnotationPresent(Table.class)) {
                // 直接无视
                continue;
            }
            Table table = entityClass.getAnnotation(Table.class);
            String tableName = table.name();
            Desensitization desensitization = entityClass.getAnnotation(Desensitization.class);
            // A disabled class registers none of its fields, even those marked SensitiveField.
            if (!desensitization.enabled()) {
                LOGGER.warn("===>【{}】标注敏感字段,但是未开启脱敏!",entityClass.getName());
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
                // A non-empty Column name wins. Otherwise the column name is derived from the Java
                // field name by CamelToSnakeUtils.
                String dataBaseColumnName = column != null && StrUtils.isNotEmpty(column.name()) ? column.name() : CamelToSnakeUtils.convertCamelToSnake(entityPropertyName);
                LOGGER.debug("===>数据库表【{}】字段【{}】为敏感字段,属性名为【{}】", tableName, dataBaseColumnName, field.getName());
                SensitiveWordProperty sensitiveWordProperty = new SensitiveWordProperty(
                        tableName.toLowerCase(),
                        dataBaseColumnName,
                        entityPropertyName,
                        sensitiveField.mode(),
                        sensitiveField.checker()
                );
                // A context is created only when a table's first sensitive field is found, so a
                // table without such fields gets no entry and lookups for it return null.
                if(!sensitiveWordContextMap.containsKey(tableName))
                    sensitiveWordContextMap.put(tableName,new SensitiveWordContext<>(tableName.toLowerCase(),new CopyOnWriteArrayList<>()));
                // Properties are appended in the order getDeclaredFields returns them, and a table
                // name reached through two classes collects the fields of both.
                sensitiveWordContextMap.get(tableName).getSensitiveWordPropertyList().add(sensitiveWordProperty);
            }
        }
        LOGGER.debug("===>数据库敏感词库初始化完成");
    }
}
