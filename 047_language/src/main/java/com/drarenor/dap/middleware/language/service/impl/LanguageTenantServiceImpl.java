/*
 * Fills the String fields of target objects with localized content for one tenant, using
 * reflection. The single-object path loads one data SID's rows for a language tag through
 * LanguageMapper and writes them directly. The list path first collects data SIDs, reading them
 * from each target's primary field when none are given. It then loads all rows in one query, keys
 * them as "dataSid-fieldName" and passes the result to the final overload, which writes the
 * values. fieldMap maps target field names to stored field names. Both a passed fieldMap and a
 * passed dataSids list may be filled in place.
 */
package com.drarenor.dap.middleware.language.service.impl;

import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.language.mapper.LanguageMapper;
import com.drarenor.dap.middleware.language.service.LanguageTenantService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

/**
 * 多语言处理服务实现类
 *
 */
@Service
public class LanguageTenantServiceImpl implements LanguageTenantService {

    private static final Logger logger = LoggerFactory.getLogger(LanguageTenantServiceImpl.class);

    /**
     * This is the primary-key field name used by the list overloads that take no primaryName.
     */
    private static final String PRIMARY_FIELD_NAME = "sid";

    @Autowired
    private LanguageMapper languageMapper;

    /**
     * Resolves each name with ReflectionUtils.findField, which also searches superclasses. Names
     * without a matching field are skipped, so any fieldMap entry naming an unknown target field
     * is ignored.
     */
    private static List<Field> getFields(Collection<String> fieldNames, Class<?> valueType) {
        List<Field> fields = new ArrayList<>();
        for (String fieldName : fieldNames) {
            Field field = ReflectionUtils.findField(valueType, fieldName);
            if (field != null) {
                fields.add(field);
            }
        }
        return fields;
    }

    @Override
    public <T> T parse(long tenantSid, T target, long dataSid, Class<T> targetType) {
        return parse(tenantSid, target, dataSid, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T> T parse(long tenantSid, T target, long dataSid, String languageTag, Class<T> targetType) {
        // The empty map makes the later step derive the mapping from the field names of the loaded
        // rows.
        return parse(tenantSid, target, dataSid, new HashMap<>(), languageTag, targetType);
    }

    @Override
    public <T> T parse(long tenantSid, T target, long dataSid, Map<String, String> fieldMap, Class<T> targetType) {
        return parse(tenantSid, target, dataSid, fieldMap, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T> T parse(long tenantSid, T target, long dataSid, Map<String, String> fieldMap, String languageTag, Class<T> targetType) {
        List<LanguageResource> languages = languageMapper.findByTenantSidAndDataSidAndLanguage(tenantSid, dataSid, languageTag);

        // An empty map is filled in place with identity entries. For example, rows for "name" and
        // "remark" give {name=name, remark=remark}.
        if (fieldMap.isEmpty()) {
            languages.stream().map(LanguageResource::getFieldName).distinct().forEach(p -> fieldMap.put(p, p));
        }

        // 将filedName-fieldValue存入map备用，重复取map记录的后者
        Map<String, String> valueMap = languages.stream().collect(Collectors.toMap(
                LanguageResource::getFieldName,
                LanguageResource::getContent,
                (a, b) -> b));

        // 对数据进行填充
        List<Field> fields = getFields(fieldMap.keySet(), targetType);
        for (Field field : fields) {
            try {
                ReflectionUtils.makeAccessible(field);
                // The target field name is translated to the stored field name before the content
                // lookup. Null or empty content leaves the target's current value untouched. A
                // non-String field makes field.set throw; the exception is caught and logged, and
                // the loop moves on to the next field.
                String value = valueMap.get(fieldMap.get(field.getName()));
                if (!StringUtils.isEmpty(value)) {
                    field.set(target, value);
                }
            } catch (Exception e) {
                logger.error("多语言字段：[{}->{}]，失败原因：{}", field.getName(), fieldMap.get(field.getName()), e.getMessage());
            }
        }
        return target;
    }

    @Override
    public <T> List<T> parse(long tenantSid, List<T> targets, Class<T> targetType) {
        return parse(tenantSid, targets, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T> List<T> parse(long tenantSid, List<T> targets, String languageTag, Class<T> targetType) {
        // A mutable empty list is passed so that the seven-argument overload can append SIDs read
        // from the "sid" field.
        return parse(tenantSid, targets, PRIMARY_FIELD_NAME, new ArrayList<Long>(), languageTag, targetType);
    }

    @Override
    public <T> List<T> parse(long tenantSid, List<T> targets, List<Long> dataSids, Class<T> targetType) {
        return parse(tenantSid, targets, dataSids, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T> List<T> parse(long tenantSid, List<T> targets, List<Long> dataSids, String languageTag, Class<T> targetType) {
        return parse(tenantSid, targets, PRIMARY_FIELD_NAME, dataSids, languageTag, targetType);
    }

    @Override
    public <T> List<T> parse(long tenantSid, List<T> targets, String primaryName, List<Long> dataSids, Class<T> targetType) {
        return parse(tenantSid, targets, primaryName, dataSids, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T> List<T> parse(long tenantSid, List<T> targets, String primaryName, List<Long> dataSids, String languageTag, Class<T> targetType) {
        return parse(tenantSid, targets, primaryName, dataSids, new HashMap<>(), languageTag, targetType);
    }

    @Override
    public <T> List<T> parse(long tenantSid, List<T> targets, List<Long> dataSids, Map<String, String> fieldMap, Class<T> targetType) {
        return parse(tenantSid, targets, dataSids, fieldMap, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T> List<T> parse(long tenantSid, List<T> targets, List<Long> dataSids, Map<String, String> fieldMap, String languageTag, Class<T> targetType) {
        return parse(tenantSid, targets, PRIMARY_FIELD_NAME, dataSids, fieldMap, languageTag, targetType);
    }

    @Override
    public <T> List<T> parse(long tenantSid, List<T> targets, String primaryName, List<Long> dataSids, Map<String, String> fieldMap, Class<T> targetType) {
        return parse(tenantSid, targets, primaryName, dataSids, fieldMap, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T> List<T> parse(long tenantSid, List<T> targets, String primaryName, List<Long> dataSids, Map<String, String> fieldMap, String languageTag, Class<T> targetType) {
        // An empty target list is returned as it is, without a query.
        if (targets.isEmpty()) {
            return targets;
        }

        // When no SIDs are supplied, each target's primary value is appended to the passed list.
        // The cast means the primary field must hold a Long, or a ClassCastException stops the
        // call.
        if (CollectionUtils.isEmpty(dataSids)) {
            final Field primaryField = ReflectionUtils.findField(targetType, primaryName);
            if (primaryField == null) {
                throw new RuntimeException(String.format("指定的主键字段[%s]不存在", primaryName));
            }
            ReflectionUtils.makeAccessible(primaryField);
            targets.forEach(target -> dataSids.add((Long) ReflectionUtils.getField(primaryField, target)));
        }

        // One query covers every collected SID for the chosen language.
        List<LanguageResource> languages = languageMapper.findByTenantSidAndDataSidsAndLanguage(tenantSid, dataSids, languageTag);

        if (fieldMap.isEmpty()) {
            languages.stream().map(LanguageResource::getFieldName).distinct().forEach(p -> fieldMap.put(p, p));
        }

        // 将dataSid-filedName-fieldValue存入map备用，重复取map记录的后者
        Map<String, String> valueMap = languages.stream().collect(Collectors.toMap(
                p -> p.getDataSid() + "-" + p.getFieldName(),
                LanguageResource::getContent,
                (a, b) -> b));

        // The final overload rebuilds each key from the target's primary value. A target with sid
        // 12 and field "name" looks up "12-name".
        return parse(tenantSid, targets, primaryName, fieldMap, valueMap, languageTag, targetType);
    }

    @Override
    public <T> List<T> parse(long tenantSid, List<T> targets, String primaryName, Map<String, String> fieldMap, Map<String, String> valueMap, Class<T> targetType) {
        // Fills the language argument with the current locale's tag before delegating.
        return parse(tenantSid, targets, primaryName, fieldMap, valueMap, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T> List<T> parse(long tenantSid, List<T> targets, String primaryName, Map<String, String> fieldMap, Map<String, String> valueMap, String languageTag, Class<T> targetType) {
        // 获取主键
        final Field primaryField = ReflectionUtils.findField(targetType, primaryName);
        // A missing primary field fails here, before any target is modified.
        if (primaryField == null) {
            throw new RuntimeException(String.format("指定的主键字段[%s]不存在", primaryName));
        }

        // 对数据进行填充
        List<Field> fields = getFields(fieldMap.keySet(), targetType);
        ReflectionUtils.makeAccessible(primaryField);
        for (T target : targets) {
            // The key built below must match the "dataSid-fieldName" format of valueMap. A Long
            // primary value of 12 gives "12-name".
            Object primaryValue = ReflectionUtils.getField(primaryField, target);
            for (Field field : fields) {
                try {
                    ReflectionUtils.makeAccessible(field);
                    String value = valueMap.get(primaryValue + "-" + fieldMap.get(field.getName()));
                    if (!StringUtils.isEmpty(value)) {
                        field.set(target, value);
                    }
                } catch (Exception e) {
                    // A failing field is logged with its target's primary value, and the remaining
                    // fields and targets are still filled.
                    logger.error("主键信息：[{}]({})，多语言字段：[{}->{}]，失败原因：{}", primaryName, primaryValue, field.getName(), fieldMap.get(field.getName()), e.getMessage());
                }
            }
        }

        return targets;
    }
}
