/*
 * Fills the string fields of one object or a list of objects with translated text for a language
 * tag. Translations come from two sources: rows returned by `LanguageMapper` for the object's
 * numeric key, and a list of default texts loaded once at startup and cached in a static field.
 * Every `parse` overload only fills in defaults (the key field name, the id field name, an empty
 * field map, the current request locale) and passes them on. The work ends in one of two methods:
 * a single-object one keyed by `dataSid` and a list one keyed by reflected `Field`s. Both write
 * values into the targets through reflection and return the same instances they were given.
 */
package com.drarenor.dap.middleware.language.service.impl;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.language.entity.LanguageDefault;
import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.language.mapper.LanguageMapper;
import com.drarenor.dap.middleware.language.repository.LanguageDefaultRepository;
import com.drarenor.dap.middleware.language.service.LanguageService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ReflectionUtils;

@Service
public class LanguageServiceImpl implements LanguageService {

    private static final Logger logger = LoggerFactory.getLogger(LanguageServiceImpl.class);

    /**
     * Default name of the key field read from each target. Its value must be a `Long` and is the
     * data key passed to the translation queries.
     */
    private static final String PRIMARY_FIELD_NAME = "sid";
    /**
     * Default name of the field whose value becomes the middle part of a default-text key, such as
     * "Product.A1" for entity type `Product`.
     */
    private static final String ID_FIELD_NAME = "id";

    /**
     * Static cache of every default-text row, shared by all instances. `getBaseValueMap` filters
     * this cache in memory on every call instead of querying again.
     */
    private static List<LanguageDefault> languageDefaultList;

    @Autowired
    private LanguageDefaultRepository languageDefaultRepository;

    @Autowired
    private LanguageMapper languageMapper;

    /**
     * Looks up each requested field name on the class and its superclasses. Names with no matching
     * field are dropped without a log entry, so mapping keys that name no field of the target are
     * ignored.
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

    /**
     * 获取默认id字段的值
     */
    private static <T> String getIdValue(T target, Class<T> targetType) {
        return getIdValue(target, ID_FIELD_NAME, targetType);
    }

    /**
     * 获取id的值
     */
    private static <T> String getIdValue(T target, String idName, Class<T> targetType) {
        // An empty id name yields a null id value, which turns off the default-text fallback in
        // `parse`.
        if (StrUtils.isEmpty(idName)) {
            return null;
        }
        Field idField = ReflectionUtils.findField(targetType, idName);
        if (idField == null) {
            // A missing id field is only logged, unlike a missing key field in `getSid`, so the
            // translation still runs without the fallback.
            logger.error("指定的id字段[{}]不存在 target={}", idName, target);
            return null;
        }
        ReflectionUtils.makeAccessible(idField);
        // The cast requires the id field to be declared as `String`; any other type throws
        // `ClassCastException` here.
        return (String) ReflectionUtils.getField(idField, target);
    }

    /**
     * 获取默认主键字段的值
     */
    private static <T> Long getSid(T target, Class<T> targetType) {
        return getSid(target, PRIMARY_FIELD_NAME, targetType);
    }

    /**
     * 获取主键的值
     */
    private static <T> Long getSid(T target, String primaryName, Class<T> targetType) {
        Field primaryField = ReflectionUtils.findField(targetType, primaryName);
        if (primaryField == null) {
            // A missing key field is fatal and propagates out of `parse`, because no translation
            // rows could be selected without it.
            throw new RuntimeException(String.format("指定的主键字段[%s]不存在", primaryName));
        }
        ReflectionUtils.makeAccessible(primaryField);
        Long sid = (Long) ReflectionUtils.getField(primaryField, target);
        // A null key becomes 0, so the lookup then queries translations for data key 0 rather than
        // failing.
        return Optional.ofNullable(sid).orElse(0L);
    }

    /**
     * Runs once after injection; default-text rows added or changed later are not seen until the
     * bean is created again.
     */
    @PostConstruct
    public void init() {
        // Every default-text row is kept in memory. The cache is replaced, not merged, if `init`
        // runs again.
        languageDefaultList = languageDefaultRepository.findAll();
    }

    @Override
    public <T> T parse(T target, Class<T> targetType) {
        // Reads the `Long` key from the default "sid" field and delegates. This variant has no
        // entity type, so no default-text fallback happens.
        return parse(target, getSid(target, targetType), targetType);
    }

    @Override
    public <T, K> T parse(T target, Class<T> targetType, Class<K> entityType) {
        return parse(target, getSid(target, targetType), targetType, entityType);
    }

    @Override
    public <T> T parse(T target, long dataSid, Class<T> targetType) {
        // Uses the request-bound locale, e.g. `Locale.SIMPLIFIED_CHINESE` becomes "zh-CN". The tag
        // must equal the stored language value exactly to match.
        return parse(target, dataSid, new HashMap<>(), LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T, K> T parse(T target, long dataSid, Class<T> targetType, Class<K> entityType) {
        // Variants with an entity type also read the default "id" field, because the fallback key
        // needs the id value.
        return parse(target, dataSid, getIdValue(target, targetType), new HashMap<>(),
                LocaleContextHolder.getLocale().toLanguageTag(), targetType, entityType);
    }

    @Override
    public <T> T parse(T target, String primaryName, Class<T> targetType) {
        return parse(target, primaryName, new HashMap<>(), LocaleContextHolder.getLocale().toLanguageTag(),
                targetType);
    }

    @Override
    public <T, K> T parse(T target, String primaryName, Class<T> targetType, Class<K> entityType) {
        return parse(target, primaryName, ID_FIELD_NAME, new HashMap<>(), LocaleContextHolder.getLocale().toLanguageTag(),
                targetType, entityType);
    }

    @Override
    public <T> T parse(T target, long dataSid, String languageTag, Class<T> targetType) {
        return parse(target, dataSid, new HashMap<>(), languageTag, targetType);
    }

    @Override
    public <T, K> T parse(T target, long dataSid, String languageTag, Class<T> targetType, Class<K> entityType) {
        return parse(target, dataSid, getIdValue(target, targetType), new HashMap<>(),
                languageTag, targetType, entityType);
    }

    @Override
    public <T> T parse(T target, String primaryName, String languageTag, Class<T> targetType) {
        return parse(target, primaryName, new HashMap<>(), languageTag, targetType);
    }

    @Override
    public <T, K> T parse(T target, String primaryName, String languageTag, Class<T> targetType, Class<K> entityType) {
        return parse(target, primaryName, ID_FIELD_NAME, new HashMap<>(), languageTag, targetType, entityType);
    }

    @Override
    public <T> T parse(T target, String primaryName, Map<String, String> fieldMap, Class<T> targetType) {
        return parse(target, primaryName, fieldMap, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T, K> T parse(T target, String primaryName, Map<String, String> fieldMap, Class<T> targetType, Class<K> entityType) {
        return parse(target, primaryName, ID_FIELD_NAME, fieldMap, LocaleContextHolder.getLocale().toLanguageTag(),
                targetType, entityType);
    }

    @Override
    public <T> T parse(T target, long dataSid, Map<String, String> fieldMap, Class<T> targetType) {
        return parse(target, dataSid, fieldMap, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T, K> T parse(T target, long dataSid, Map<String, String> fieldMap, Class<T> targetType, Class<K> entityType) {
        return parse(target, dataSid, getIdValue(target, ID_FIELD_NAME, targetType), fieldMap,
                LocaleContextHolder.getLocale().toLanguageTag(), targetType, entityType);
    }

    @Override
    public <T> T parse(T target, long dataSid, Map<String, String> fieldMap, String languageTag, Class<T> targetType) {
        // Passing null for both the id value and the entity type means only `LanguageMapper` rows
        // are applied.
        return parse(target, dataSid, null, fieldMap, languageTag, targetType, null);
    }

    @Override
    public <T> T parse(T target, String primaryName, Map<String, String> fieldMap, String languageTag,
                       Class<T> targetType) {
        // The id name and entity type are both null here, so the default-text branch in the core
        // method can never be taken.
        return parse(target, primaryName, null, fieldMap, languageTag, targetType, null);
    }

    @Override
    public <T, K> T parse(T target, String primaryName, String idName, Map<String, String> fieldMap,
                          String languageTag, Class<T> targetType, Class<K> entityType) {
        // Resolves the key and id values by the given field names, then runs the single-object
        // core.
        return parse(target, getSid(target, primaryName, targetType), getIdValue(target, idName, targetType), fieldMap, languageTag,
                targetType, entityType);
    }

    @Override
    public <T, K> T parse(T target, long dataSid, String idValue, Map<String, String> fieldMap,
                          String languageTag, Class<T> targetType, Class<K> entityType) {
        // Fetches every translation row for this one data key and language. Rows are matched to
        // fields only by their field name.
        List<LanguageResource> languages = languageMapper.findByDataSidAndLanguage(dataSid, languageTag);
        //创建默认的映射字段
        if (fieldMap.isEmpty()) {
            // With no mapping given, each distinct field name found in the rows maps to itself.
            // The caller's map is filled in place, so it must be mutable.
            languages.stream().map(LanguageResource::getFieldName).distinct().forEach(p -> fieldMap.put(p, p));
        }
        // Rows with null content are dropped. If two rows share a field name, the later one wins
        // through the merge function.
        Map<String, String> valueMap = languages.stream().filter(a -> a.getContent() != null).collect(Collectors.toMap(
                LanguageResource::getFieldName, LanguageResource::getContent, (a, b) -> b));
        // This call may add default-text field names to `fieldMap`. It must run before `getFields`
        // so those fields are also visited.
        Map<String, String> baseValueMap = getBaseValueMap(fieldMap, languageTag, entityType);
        List<Field> fields = getFields(fieldMap.keySet(), targetType);
        for (Field field : fields) {
            try {
                ReflectionUtils.makeAccessible(field);
                // `fieldMap` goes from target field name to resource field name. For example,
                // {"title" -> "name"} puts the "name" translation into the target's `title` field.
                String value = valueMap.get(fieldMap.get(field.getName()));
                if (StrUtils.isNotEmpty(value)) {
                    // Only a non-empty translation overwrites the field; otherwise the existing
                    // value stays unless the fallback supplies one.
                    field.set(target, value);
                } else if (entityType != null && idValue != null) {
                    // Fallback key format is entity simple name, dot, id value, dash, resource
                    // field. Entity `Product`, id "A1" and field "name" give "Product.A1-name",
                    // the same shape `getBaseValueMap` builds.
                    value = baseValueMap.get(entityType.getSimpleName() + "." + idValue +
                            "-" + fieldMap.get(field.getName()));
                    if (StrUtils.isNotEmpty(value)) {
                        field.set(target, value);
                    }
                }
            } catch (Exception e) {
                // Failures such as a non-`String` field are logged per field. The remaining fields
                // are still processed.
                logger.error("多语言字段：[{}->{}]，失败原因：{}", field.getName(), fieldMap.get(field.getName()), e.getMessage());
            }
        }
        return target;
    }

    @Override
    public <T> List<T> parse(List<T> targets, Class<T> targetType) {
        // List variants default the key field name to "sid" and use the current request locale.
        return parse(targets, PRIMARY_FIELD_NAME, targetType);
    }

    @Override
    public <T, K> List<T> parse(List<T> targets, Class<T> targetType, Class<K> entityType) {
        return parse(targets, PRIMARY_FIELD_NAME, new HashMap<>(), targetType, entityType);
    }

    @Override
    public <T> List<T> parse(List<T> targets, Map<String, String> fieldMap, Class<T> targetType) {
        return parse(targets, PRIMARY_FIELD_NAME, fieldMap, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T, K> List<T> parse(List<T> targets, Map<String, String> fieldMap, Class<T> targetType, Class<K> entityType) {
        return parse(targets, PRIMARY_FIELD_NAME, ID_FIELD_NAME, fieldMap, LocaleContextHolder.getLocale().toLanguageTag(),
                targetType, entityType);
    }

    @Override
    public <T> List<T> parse(List<T> targets, String primaryName, Class<T> targetType) {
        return parse(targets, primaryName, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T, K> List<T> parse(List<T> targets, String primaryName, Class<T> targetType, Class<K> entityType) {
        return parse(targets, primaryName, LocaleContextHolder.getLocale().toLanguageTag(), targetType, entityType);
    }

    @Override
    public <T> List<T> parse(List<T> targets, Locale locale, Class<T> targetType) {
        // The locale variants take their language from the given `Locale` instead of the request
        // context.
        return parse(targets, PRIMARY_FIELD_NAME, new HashMap<>(), locale.toLanguageTag(), targetType);
    }

    @Override
    public <T, K> List<T> parse(List<T> targets, Locale locale, Class<T> targetType, Class<K> entityType) {
        return parse(targets, PRIMARY_FIELD_NAME, ID_FIELD_NAME, new HashMap<>(), locale.toLanguageTag(),
                targetType, entityType);
    }

    @Override
    public <T> List<T> parse(List<T> targets, String primaryName, Map<String, String> fieldMap, Class<T> targetType) {
        return parse(targets, primaryName, fieldMap, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T, K> List<T> parse(List<T> targets, String primaryName, Map<String, String> fieldMap, Class<T> targetType, Class<K> entityType) {
        return parse(targets, primaryName, ID_FIELD_NAME, fieldMap, LocaleContextHolder.getLocale().toLanguageTag(),
                targetType, entityType);
    }

    @Override
    public <T> List<T> parse(List<T> targets, String primaryName, String languageTag, Class<T> targetType) {
        return parse(targets, primaryName, new HashMap<>(), languageTag, targetType);
    }

    @Override
    public <T, K> List<T> parse(List<T> targets, String primaryName, String languageTag, Class<T> targetType, Class<K> entityType) {
        return parse(targets, primaryName, ID_FIELD_NAME, new HashMap<>(), languageTag, targetType, entityType);
    }

    @Override
    public <T> List<T> parse(List<T> targets, List<Long> dataSids, Map<String, String> fieldMap, Class<T> targetType) {
        return parse(targets, dataSids, fieldMap, LocaleContextHolder.getLocale().toLanguageTag(), targetType);
    }

    @Override
    public <T> List<T> parse(List<T> targets, List<Long> dataSids, Map<String, String> fieldMap, String languageTag, Class<T> targetType) {
        // An explicit key list restricts which translation rows are fetched. Each target is still
        // matched by its own key value.
        return parse(targets, PRIMARY_FIELD_NAME, dataSids, fieldMap, languageTag, targetType);
    }

    @Override
    public <T> List<T> parse(List<T> targets, Map<String, String> fieldMap, String languageTag, Class<T> targetType) {
        // Passes the name "sid" with no id name and an empty key list, so the keys are gathered
        // from the targets themselves.
        return parse(targets, PRIMARY_FIELD_NAME, null, new ArrayList<>(), fieldMap, languageTag, targetType, null);
    }

    @Override
    public <T, K> List<T> parse(List<T> targets, Map<String, String> fieldMap, String languageTag, Class<T> targetType, Class<K> entityType) {
        return parse(targets, PRIMARY_FIELD_NAME, ID_FIELD_NAME, new ArrayList<>(), fieldMap, languageTag, targetType, entityType);
    }

    @Override
    public <T> List<T> parse(List<T> targets, String primaryName, Map<String, String> fieldMap, String languageTag,
                             Class<T> targetType) {
        return parse(targets, primaryName, null, new ArrayList<>(), fieldMap, languageTag, targetType, null);
    }

    @Override
    public <T> List<T> parse(List<T> targets, String primaryName, List<Long> dataSids, Map<String, String> fieldMap,
                             String languageTag, Class<T> targetType) {
        return parse(targets, primaryName, null, dataSids, fieldMap, languageTag, targetType, null);
    }

    @Override
    public <T> List<T> parse(List<T> targets, Field primaryField, List<Long> dataSids, Map<String, String> fieldMap,
                             String languageTag, Class<T> targetType) {
        return parse(targets, primaryField, null, dataSids, fieldMap, languageTag, targetType, null);
    }

    @Override
    public <T, K> List<T> parse(List<T> targets, String primaryName, String idName, Map<String, String> fieldMap, String languageTag,
                                Class<T> targetType, Class<K> entityType) {
        // Field names are resolved to `Field` objects once for the whole list instead of once per
        // element.
        return parse(targets, getPrimaryField(targets, primaryName, targetType), getIdField(targets, idName, targetType),
                new ArrayList<>(), fieldMap, languageTag, targetType, entityType);
    }

    @Override
    public <T, K> List<T> parse(List<T> targets, String primaryName, String idName, List<Long> dataSids, Map<String, String> fieldMap,
                                String languageTag, Class<T> targetType, Class<K> entityType) {
        return parse(targets, getPrimaryField(targets, primaryName, targetType), getIdField(targets, idName, targetType),
                dataSids, fieldMap, languageTag, targetType, entityType);
    }

    @Override
    public <T, K> List<T> parse(List<T> targets, Field primaryField, Field idField, List<Long> dataSids, Map<String, String> fieldMap,
                                String languageTag, Class<T> targetType, Class<K> entityType) {

        // An empty list or an unresolved key field leaves the targets untouched. `getPrimaryField`
        // has already logged the missing field.
        if (CollectionUtils.isEmpty(targets) || primaryField == null) {
            return targets;
        }
        ReflectionUtils.makeAccessible(primaryField);
        if (CollectionUtils.isEmpty(dataSids)) {
            // Collects each target's key, which must be a `Long`. Null keys are kept in the list
            // passed to the query.
            dataSids = targets.stream().flatMap(x -> Stream.of((Long) ReflectionUtils.getField(primaryField, x)))
                    .collect(Collectors.toList());
        }

        // One query fetches the rows for all keys in the language, avoiding a query per element.
        List<LanguageResource> languages = languageMapper.findByDataSidsAndLanguage(dataSids, languageTag);
        //创建默认的映射字段
        if (fieldMap.isEmpty()) {
            languages.stream().map(LanguageResource::getFieldName).distinct().forEach(p -> fieldMap.put(p, p));
        }
        // Rows are keyed by data key and field name, e.g. key 42 and field "name" give "42-name".
        // Null content is skipped and the later duplicate wins.
        Map<String, String> valueMap = languages.stream().filter(a -> a.getContent() != null)
                .collect(Collectors.toMap(
                p -> p.getDataSid() + "-" + p.getFieldName(), LanguageResource::getContent, (a, b) -> b));

        // As in the single-object path, this may widen `fieldMap` with default-text field names
        // before the fields are resolved.
        Map<String, String> baseValueMap = getBaseValueMap(fieldMap, languageTag, entityType);

        List<Field> fields = getFields(fieldMap.keySet(), targetType);
        // The id field is optional here; without it `idValue` stays null and the fallback is
        // skipped for every target.
        Optional.ofNullable(idField).ifPresent(ReflectionUtils::makeAccessible);
        for (T target : targets) {
            Object primaryValue = ReflectionUtils.getField(primaryField, target);
            Object idValue = idField == null ? null : ReflectionUtils.getField(idField, target);
            for (Field field : fields) {
                try {
                    ReflectionUtils.makeAccessible(field);
                    // The lookup uses the key string as concatenated, so a null key becomes
                    // "null-name" and matches no row.
                    String value = valueMap.get(primaryValue + "-" + fieldMap.get(field.getName()));
                    if (StrUtils.isNotEmpty(value)) {
                        field.set(target, value);
                    } else if (entityType != null && idValue != null) {
                        // The same "Entity.id-field" key shape as the single-object path, built
                        // from this target's id value.
                        value = baseValueMap.get(entityType.getSimpleName() + "." + idValue + "-" +
                                fieldMap.get(field.getName()));
                        if (StrUtils.isNotEmpty(value)) {
                            field.set(target, value);
                        }
                    }
                } catch (Exception e) {
                    // Logs the key field, its value and the mapping for the failed field, then
                    // continues with the next field and the next target.
                    logger.error("主键信息：[{}]({})，多语言字段：[{}->{}]，失败原因：{}", primaryField.getName(),
                            primaryValue, field.getName(), fieldMap.get(field.getName()), e.getMessage());
                }
            }
        }
        // The targets are modified in place and the same list is returned.
        return targets;
    }

    /**
     * Without an entity type there is no fallback, and the field map is left unchanged.
     */
    private <K> Map<String, String> getBaseValueMap(Map<String, String> fieldMap, String languageTag, Class<K> entityType) {
        if (entityType == null) {
            return Collections.emptyMap();
        }
        //获取基础数据表里的数据，提前给fieldMap赋值，方便关联数据查询
        List<LanguageDefault> baseList = languageDefaultList.stream()
                .filter(x -> Objects.equals(languageTag, x.getLanguage()) && x.getDataId().startsWith(entityType.getSimpleName() + "."))
                .collect(Collectors.toList());
        // Adds each default-text field name as an identity mapping unless some target field
        // already maps to it. For example, {"title" -> "name"} stops a second "name" -> "name"
        // entry being added.
        baseList.stream().map(LanguageDefault::getFieldName).distinct().forEach(field -> {
            if (!fieldMap.containsValue(field)) {
                fieldMap.put(field, field);
            }
        });
        // The result is keyed as data id plus "-" plus field name, e.g. data id "Product.A1" and
        // field "name" give "Product.A1-name". Null content is dropped and the later duplicate
        // wins.
        return baseList.stream().filter(o -> o.getContent() != null).collect(Collectors.toMap(o -> o.getDataId() + "-" + o.getFieldName(),
                LanguageDefault::getContent, (a, b) -> b));
    }

    private <T> Field getPrimaryField(List<T> targets, Class<T> targetType) {
        Field primaryField = ReflectionUtils.findField(targetType, PRIMARY_FIELD_NAME);

        if (primaryField == null) {
            logger.error("指定的主键字段[{}]不存在 target={}", PRIMARY_FIELD_NAME, CollectionUtils.isEmpty(targets) ? null : targets.get(0));
        }
        return primaryField;
    }

    /**
     * Resolves the key field for the list path. A missing field returns null after logging the
     * first target for context, which makes the list `parse` return early.
     */
    private <T> Field getPrimaryField(List<T> targets, String primaryName, Class<T> targetType) {
        Field primaryField = ReflectionUtils.findField(targetType, primaryName);

        if (primaryField == null) {
            logger.error("指定的主键字段[{}]不存在 target={}", primaryName, CollectionUtils.isEmpty(targets) ? null : targets.get(0));
        }
        return primaryField;
    }

    private <T> Field getIdField(List<T> targets, Class<T> targetType) {
        Field idField = ReflectionUtils.findField(targetType, ID_FIELD_NAME);
        if (idField == null) {
            logger.error("指定的id字段[{}]不存在 target={}, ", ID_FIELD_NAME,
                    CollectionUtils.isEmpty(targets) ? null : targets.get(0));
        }
        return idField;
    }

    /**
     * An empty id name gives a null field, which disables the default-text fallback. A name with
     * no matching field is logged and also returns null.
     */
    private <T> Field getIdField(List<T> targets, String idName, Class<T> targetType) {
        if (StrUtils.isEmpty(idName)) {
            return null;
        }
        Field idField = ReflectionUtils.findField(targetType, idName);
        if (idField == null) {
            logger.error("指定的id字段[{}]不存在 target={}, ", idName,
                    CollectionUtils.isEmpty(targets) ? null : targets.get(0));
        }
        return idField;
    }

}
