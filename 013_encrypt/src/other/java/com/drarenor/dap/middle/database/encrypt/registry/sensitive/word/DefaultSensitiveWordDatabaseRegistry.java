/*
 * At startup, scans the package named by the mybatis.typeAliasesPackage property for @Entity
 * classes that also carry @Desensitization and @Table. For each such class with desensitization
 * enabled, it records every declared field marked @SensitiveField. The records are cached in a
 * concurrent map keyed by the @Table name. findSensitiveWordDatabase only reads that map, so it
 * returns results only after initSensitiveWordDatabase has run.
 */
package com.drarenor.dap.middle.database.encrypt.registry.sensitive.word;

import com.drarenor.dap.middle.database.encrypt.annotation.Desensitization;
import com.drarenor.dap.middle.database.encrypt.annotation.SensitiveField;
import com.drarenor.dap.middle.database.encrypt.model.SensitiveWordDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 敏感字段注册
 */
@Component
public class DefaultSensitiveWordDatabaseRegistry implements SensitiveWordDatabaseRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultSensitiveWordDatabaseRegistry.class);

    @Autowired
    private Environment environment;

    /**
     * Filled once during initialization and only read afterwards; a table with no sensitive fields
     * gets no key.
     */
    private Map<String, List<SensitiveWordDatabase>> sensitiveWordDatabaseMap = new ConcurrentHashMap<>();

    @Override
    public List<SensitiveWordDatabase> findSensitiveWordDatabase(String tableName) {
        // Exact, case-sensitive match on the name as written in @Table, even though each stored
        // entry holds the lowercased name; an unknown table returns null.
        return sensitiveWordDatabaseMap.get(tableName);
    }

    /**
     * Runs after injection, so environment is already set when the scan package is read.
     */
    @PostConstruct
    public void initSensitiveWordDatabase() {
        LOGGER.info("------初始化数据库敏感词库------");
        //扫描路径为配置Mybatis的类别名包名
        Reflections reflections = new Reflections(this.environment.getProperty("mybatis.typeAliasesPackage"));

        //获取所有实体类
        Set<Class<?>> entityClasses = reflections.getTypesAnnotatedWith(Entity.class);

        for (Class<?> entityClass : entityClasses) {

            //检查实体对象是否存在脱敏注解和表注解
            if (!entityClass.isAnnotationPresent(Desensitization.class) || !entityClass.isAnnotationPresent(Table.class)) {
                // Entities missing either annotation are skipped without any log entry.
                continue;
            }

            //获取实体对象对应的数据库表名
            Table table = entityClass.getAnnotation(Table.class);
            String tableName = table.name();

            //检查脱敏配置开关是否打开
            Desensitization desensitization = entityClass.getAnnotation(Desensitization.class);
            if (!desensitization.enabled()) {
                LOGGER.warn("【{}】标注敏感字段,但是未开启脱敏!", entityClass.getName());
                // Disabled entities are skipped entirely, so none of their fields are registered.
                continue;
            }

            List<SensitiveWordDatabase> sensitiveWordDatabases = new ArrayList<>();

            //对脱敏标注的敏感字段进行缓存
            Field[] fields = entityClass.getDeclaredFields();

            // getDeclaredFields covers only fields declared on this class, so sensitive fields
            // inherited from a superclass are not found.
            for (Field field : fields) {
                //取消Java读取字段的限制
                field.setAccessible(true);

                //检查属性字段是否存在敏感字段注解
                SensitiveField sensitiveField = field.getAnnotation(SensitiveField.class);
                if (!Objects.isNull(sensitiveField)) {
                    LOGGER.info("===>数据库表【{}】字段【{}】为敏感字段,实体属性名为【{}】.", tableName, sensitiveField.columnName(), field.getName());
                    // Records the lowercased table name, the column name from the annotation, the
                    // Java field name and the desensitization mode.
                    sensitiveWordDatabases.add(new SensitiveWordDatabase(tableName.toLowerCase(), sensitiveField.columnName(), field.getName(), sensitiveField.desensitizationMode()));
                }
            }

            //检查敏感字段是否为空,不为空则以ConcurrentHashMap形式进行缓存(KEY=数据库表名,VALUE=List<敏感字段信息>敏感字段属性对象)
            if (!CollectionUtils.isEmpty(sensitiveWordDatabases)) {
                // If two entities declare the same table name, the one processed later replaces
                // the earlier list.
                sensitiveWordDatabaseMap.put(tableName, sensitiveWordDatabases);
            }
        }
        LOGGER.info("------数据库敏感词库初始化完成------");
    }

}
