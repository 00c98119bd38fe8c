/*
 * Converts method arguments into their desensitized form and converts method results back. It
 * works out which object properties map to sensitive database columns, then hands the object to a
 * DesensitizationProcessorFactory set to the matching direction. desensitize and revert share one
 * flow. Each skips a null payload, builds the property-to-rule map from the context's
 * object-relational mappings and the sensitive-word registry, and skips again when that map is
 * empty. Otherwise it runs the factory and turns any failure into a DatabaseEncryptException that
 * names the target method.
 */
package com.drarenor.dap.middle.database.encrypt.desensitization.service.impl;

import com.drarenor.dap.middle.database.encrypt.desensitization.context.DesensitizationConvertContext;
import com.drarenor.dap.middle.database.encrypt.desensitization.processor.DesensitizationProcessorFactory;
import com.drarenor.dap.middle.database.encrypt.desensitization.register.DesensitizationProcessorRegistry;
import com.drarenor.dap.middle.database.encrypt.desensitization.service.DesensitizationConverter;
import com.drarenor.dap.middle.database.encrypt.enums.DatabaseEncryptExceptionEnum;
import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationConvertEnum;
import com.drarenor.dap.middle.database.encrypt.exception.DatabaseEncryptException;
import com.drarenor.dap.middle.database.encrypt.model.ObjectRelationalMapping;
import com.drarenor.dap.middle.database.encrypt.model.SensitiveWordProperty;
import com.drarenor.dap.middle.database.encrypt.sensitive.word.context.SensitiveWordContext;
import com.drarenor.dap.middle.database.encrypt.sensitive.word.register.SensitiveWordDatabaseRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 敏感字段转换处理
 * 完成方法参数-脱敏处理
 * 完成方法结果-还原处理
 * @param <C> 脱敏转换context
 */
public class DesensitizationConverterImpl<C> implements DesensitizationConverter<C> {

    private final static Logger LOGGER = LoggerFactory.getLogger(DesensitizationConverterImpl.class);

    /**
     * Queried once per distinct table name found in the context's mappings, to get the sensitive
     * column rules for that table.
     */
    private final SensitiveWordDatabaseRegistry sensitiveWordDatabaseRegistry;

    /**
     * Not called here; passed into every factory this class builds, which uses it to handle each
     * matched rule.
     */
    private final DesensitizationProcessorRegistry desensitizationProcessorRegistry;

    public DesensitizationConverterImpl(SensitiveWordDatabaseRegistry sensitiveWordDatabaseRegistry, DesensitizationProcessorRegistry desensitizationProcessorRegistry) {
        this.sensitiveWordDatabaseRegistry = sensitiveWordDatabaseRegistry;
        this.desensitizationProcessorRegistry = desensitizationProcessorRegistry;
    }

    /**
     * Returns the payload unchanged when it is null or maps to no sensitive column; otherwise
     * returns whatever the factory's DESENSITIZATION pass produces.
     */
    @Override
    public Object desensitize(DesensitizationConvertContext<C> context) {
        if (Objects.isNull(context.getContext())) {
            LOGGER.debug("===>{}参数为空不需要进行脱敏处理.", context.getTargetMethod());
            return context.getContext();
        }
        Map<String, SensitiveWordProperty> sensitiveWordPropertyMap = getSensitiveWordPropertyMap(context);
        if (sensitiveWordPropertyMap.isEmpty()) {
            LOGGER.debug("===>{}参数不涉及敏感字段不需要进行脱敏处理.", context.getTargetMethod());
            return context.getContext();
        }
        DesensitizationProcessorFactory desensitizationProcessorFactory = new DesensitizationProcessorFactory(desensitizationProcessorRegistry,
                sensitiveWordPropertyMap, context.getContext(), context.getTargetMethod(), DesensitizationConvertEnum.DESENSITIZATION);
        try {
            LOGGER.debug("===>{}对参数中{}属性进行脱敏", context.getTargetMethod(), String.join(", ", sensitiveWordPropertyMap.keySet()));
            return desensitizationProcessorFactory.process();
        } catch (Exception e) {
            // DESENSITIZATION_FAIL has one %s, which is filled with the target method, so the
            // message starts with the method and ends with the template text.
            throw new DatabaseEncryptException(DatabaseEncryptExceptionEnum.DESENSITIZATION_FAIL, context.getTargetMethod());
        }
    }

    /**
     * Mirror of desensitize for return values: same skip rules and same property map, but the
     * factory runs in REVERT mode and failures use REVERT_FAIL.
     */
    @Override
    public Object revert(DesensitizationConvertContext<C> context) {
        if (Objects.isNull(context.getContext())) {
            LOGGER.debug("===>{}返回为空不需要进行还原处理.", context.getTargetMethod());
            return context.getContext();
        }
        Map<String, SensitiveWordProperty> sensitiveWordPropertyMap = getSensitiveWordPropertyMap(context);
        if (sensitiveWordPropertyMap.isEmpty()) {
            LOGGER.debug("===>{}返回不涉及敏感字段不需要进行还原处理.", context.getTargetMethod());
            return context.getContext();
        }
        DesensitizationProcessorFactory desensitizationProcessorFactory = new DesensitizationProcessorFactory(desensitizationProcessorRegistry,
                sensitiveWordPropertyMap, context.getContext(), context.getTargetMethod(), DesensitizationConvertEnum.REVERT);
        try {
            LOGGER.debug("===>{}对返回结果中{}属性进行还原", context.getTargetMethod(), String.join(", ", sensitiveWordPropertyMap.keySet()));
            return desensitizationProcessorFactory.process();
        } catch (Exception e) {
            throw new DatabaseEncryptException(DatabaseEncryptExceptionEnum.REVERT_FAIL, context.getTargetMethod());
        }
    }

    /**
     * Builds a map from object property name to the sensitive rule for the column that property is
     * mapped to. Mappings are grouped by table so the registry is queried once per table, and
     * tables with no registered context or an empty rule list are skipped. Example: mappings
     * (t_user, phone → mobile) and (t_user, name → userName), with t_user rules only for phone,
     * yield {mobile → phone rule}. Null or empty mappings give an empty map, which makes both
     * callers return the payload unchanged.
     */
    private Map<String, SensitiveWordProperty> getSensitiveWordPropertyMap(DesensitizationConvertContext<C> context) {
        Map<String, SensitiveWordProperty> sensitiveWordPropertyMap = new HashMap<>(16);
        List<ObjectRelationalMapping> mappings = context.getObjectRelationalMappings();
        if (!CollectionUtils.isEmpty(mappings)) {
            // Collectors.groupingBy throws NullPointerException if any mapping has a null table
            // name.
            Map<String, List<ObjectRelationalMapping>> entityMap = mappings.stream().collect(Collectors.groupingBy(ObjectRelationalMapping::getTableName));
            for (Map.Entry<String, List<ObjectRelationalMapping>> entry : entityMap.entrySet()) {
                String tableName = entry.getKey();
                SensitiveWordContext<Object> sensitiveWordContext = sensitiveWordDatabaseRegistry.findSensitiveWord(tableName);
                if (Objects.isNull(sensitiveWordContext) || CollectionUtils.isEmpty(sensitiveWordContext.getSensitiveWordPropertyList())) {
                    continue;
                }
                for (ObjectRelationalMapping mapping : entry.getValue()) {
                    for (SensitiveWordProperty sensitiveWordProperty : sensitiveWordContext.getSensitiveWordPropertyList()) {
                        if (Objects.equals(sensitiveWordProperty.getDataBaseColumnName(), mapping.getDatabaseColumnName())) {
                            // Keyed by property name, so when two tables or two rules match the
                            // same property the last put wins, and the grouping HashMap gives no
                            // fixed order for that.
                            sensitiveWordPropertyMap.put(mapping.getObjectPropertyName(), sensitiveWordProperty);
                        }
                    }
                }
            }
        }
        return sensitiveWordPropertyMap;
    }
}
