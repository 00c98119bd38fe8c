/*
 * Builds an in-memory index at startup from table name to that table's sensitive columns. It scans
 * the package named by the mybatis.typeAliasesPackage property for @Entity classes. Only classes
 * that also carry @Table and an enabled @Desensitization contribute, with one record for each
 * @SensitiveField field. run must be called, here through @PostConstruct, before
 * findSensitiveWordDatabase, since until then lookups find nothing.
 */
package com.drarenor.dap.middle.database.encrypt.sensitive.word;

import com.drarenor.dap.middle.database.encrypt.annotation.Desensitization;
import com.drarenor.dap.middle.database.encrypt.annotation.SensitiveField;
import com.drarenor.dap.middle.database.encrypt.model.SensitiveWordDatabase;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.reflections.Reflections;
import org.reflections.scanners.Scanner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * @description: 默认数据库敏感词库实现
 */
public class DefaultSensitiveWordDatabaseRegistry implements SensitiveWordDatabaseRegistry {

    private final static Logger LOGGER = LoggerFactory.getLogger(DefaultSensitiveWordDatabaseRegistry.class);

    private Environment environment;

    public DefaultSensitiveWordDatabaseRegistry(Environment environment){
        this.environment = environment;
    }

    /**
     * 敏感词库描述
     */
    private Map<String/** table name **/, List<SensitiveWordDatabase>> sensitiveWordDatabaseMap = new ConcurrentHashMap<>();

    @Override
    public List<SensitiveWordDatabase> findSensitiveWordDatabase(String tableName) {
        // The lookup matches the @Table name exactly, including case, and returns null rather than
        // an empty list for a table that has no records.
        return sensitiveWordDatabaseMap.get(tableName);
    }

    @PostConstruct
    public void run() {
        LOGGER.info("------初始化数据库敏感词库------");

        // 获取实体包路径
        String packageName = environment.getProperty("mybatis.typeAliasesPackage");

        // 获取所有实体类
        Reflections reflections = new Reflections(packageName, new Scanner[0]);
        Set<Class<?>> entityClasses = reflections.getTypesAnnotatedWith(Entity.class);

        // An empty scan is only logged; startup continues and the map stays empty.
        if (Objects.isNull(entityClasses) || entityClasses.isEmpty()) {
            LOGGER.error("===>扫描【{}】未获取到实体类.", packageName);
        }

        // 遍历所有实体类
        for (Class<?> entityClass : entityClasses) {

            // 过滤实体类中没有包含Desensitization和Table注解的类
            if (!entityClass.isAnnotationPresent(Desensitization.class) || !entityClass.isAnnotationPresent(Table.class)) {
                continue;
            }

            Table table = entityClass.getAnnotation(Table.class);
            String tableName = table.name();

            Desensitization desensitization = entityClass.getAnnotation(Desensitization.class);
            // A class marked with @Desensitization(enabled = false) is skipped with a warning, so
            // none of its fields are registered.
            if (!desensitization.enabled()) {
                LOGGER.warn("【{}】标注敏感字段,但是未开启脱敏!", entityClass.getName());
                continue;
            }

            // getDeclaredFields returns only fields declared on this class, so annotated fields
            // inherited from a superclass are not registered.
            Field[] fields = entityClass.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);

                SensitiveField sensitiveField = field.getAnnotation(SensitiveField.class);
                if (!Objects.isNull(sensitiveField)) {
                    LOGGER.info("===>数据库表【{}】字段【{}】为敏感字段,实体属性名为【{}】.", tableName, sensitiveField.columnName(), field.getName());

                    // The record holds the lowercased name, while the map key uses the name as
                    // declared: for @Table(name = "T_User") the key is "T_User" and the record's
                    // table is "t_user".
                    SensitiveWordDatabase sensitiveWordDatabase = new SensitiveWordDatabase(tableName.toLowerCase(), sensitiveField.columnName(), field.getName(), sensitiveField.mode());

                    // The list is created on the first sensitive field, so a table without any
                    // never gets a key.
                    if (!sensitiveWordDatabaseMap.containsKey(tableName)) {
                        sensitiveWordDatabaseMap.put(tableName, new CopyOnWriteArrayList<>());
                    }
                    sensitiveWordDatabaseMap.get(tableName).add(sensitiveWordDatabase);
                }
            }
        }

        LOGGER.info("------数据库敏感词库初始化完成------");
    }


}
