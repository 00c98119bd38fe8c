/*
 * Builds MongoDB queries, filters and sorts from plain objects, filter maps and Page requests, and
 * converts documents to beans. The object-based builders read every non-static, non-synthetic
 * field by reflection and skip empty values. They turn string values into literal-substring
 * regexes and other values into equality tests. The map-based builders translate the key "id" to
 * _id with UUID conversion, and the multi-map query gathers all conditions inside one $and list.
 * query(Page) ties these together: a preset Query or the page's filter maps, then its sort and
 * skip/limit.
 */
package com.drarenor.dap.middleware.lmc.util;

import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.util.DateUtils;
import com.mongodb.BasicDBList;
import com.mongodb.client.model.Filters;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.DateTimeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bson.BsonDocument;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.json.JsonWriterSettings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * Object工具类
 *
 */
public class ObjectUtil {

    private static final Logger logger = LoggerFactory.getLogger(ObjectUtil.class);

    /**
     * 根据对象查询，不走模糊匹配
     * @param object 对象
     * @return 查询条件
     */
    public static Query query(Object object) {
        // Same as query(object, null, FALSE), which gives equality conditions only, string fields
        // included.
        return query(object, Boolean.FALSE);
    }

    /**
     * 根据对象查询
     * @param object 对象
     * @param regexField 模糊匹配字段
     * @return 查询条件
     */
    public static Query query(Object object, String... regexField) {
        return query(object, Arrays.asList(regexField));
    }

    /**
     * 根据对象查询
     * @param object 对象
     * @param regexField 模糊匹配字段
     * @return 查询条件
     */
    public static Query query(Object object, List<String> regexField) {
        // TODO Attention 未完成，暂停使用
        return null;
    }

    /**
     * 根据对象查询
     * @param object 对象
     * @param regex 是否需要模糊匹配
     * @return 查询条件
     */
    public static Query query(Object object, Boolean regex) {
        // Passes a null field list, which the three-argument form turns into an empty list.
        return query(object, null, regex);
    }

    /**
     * 根据对象查询，区分是否需要模糊匹配
     * @param object 对象
     * @param regexField 模糊匹配字段
     * @param regex 是否需要模糊匹配
     * @return 查询条件
     */
    public static Query query(Object object, List<String> regexField, Boolean regex) {
        // A null regex flag counts as false further down, through Boolean.TRUE.equals.
        if (regexField == null) {
            regexField = Collections.emptyList();
        }
        // 创建查询条件
        Query query = new Query();

        // 组装过滤条件
        if(object == null) {
            // A null object yields an empty Query that matches every document.
            return query;
        }
        // 获取对象字段列表
        List<Field> fields = getFields(object);

        // 组装查询条件
        for (Field field : fields) {
            // 设置可访问
            field.setAccessible(true);

            // 获取字段注解
            org.springframework.data.mongodb.core.mapping.Field annotation = field.getAnnotation(org.springframework.data.mongodb.core.mapping.Field.class);

            // 判断是否包含注解
            if(annotation != null) {
                // 获取字段查询条件
                String fieldName = !annotation.value().isEmpty() ? annotation.value()
                        : !annotation.name().isEmpty() ? annotation.name() : field.getName();
                // The column name comes from the annotation's value, then its name, then the Java
                // field name; for example, @Field("user_name") on userName queries user_name.
                Criteria criteria = getCriteria(fieldName, field, object, regexField, Boolean.TRUE.equals(regex));
                if(criteria != null) {
                    // Query.addCriteria rejects a second criteria on the same key. Two fields
                    // resolving to one name, such as a subclass field hiding a superclass field,
                    // therefore make this throw.
                    query.addCriteria(criteria);
                }
            } else {
                // 获取字段查询条件
                Criteria criteria = getCriteria(field, object, regexField, Boolean.TRUE.equals(regex));
                if(criteria != null) {
                    query.addCriteria(criteria);
                }

                // 设置为不可访问
                field.setAccessible(false);
            }
        }

        return query;
    }

    /**
     * 根据对象进行过滤
     * @param object 对象
     * @return 过滤条件
     */
    public static Bson filter(Object object) {
        // 创建过滤条件
        List<Bson> filters = new ArrayList<>();

        // 组装过滤条件
        if(object != null) {
            // 获取对象字段列表
            List<Field> fields = getFields(object);

            // 组装过滤条件
            fields.forEach(field -> {
                // 设置可访问
                field.setAccessible(true);

                // 获取字段过滤条件
                Bson bson = getBson(field, object);
                // Fields with empty values, or whose value cannot be read, add nothing.
                if(bson != null) {
                    filters.add(bson);
                }

                // 设置为不可访问
                field.setAccessible(false);
            });
        }

        // 判断是否为空
        if(filters.isEmpty()) {
            // An empty document used as a filter matches every document in the collection.
            return new BsonDocument();
        }

        // 创建过滤条件
        return Filters.and(filters);
    }

    /**
     * 根据Map进行过滤
     * @param filter 过滤条件
     * @return 过滤条件
     */
    public static Bson filter(Map<String, Object> filter) {
        // 创建过滤条件
        List<Bson> filters = new ArrayList<>();

        // 判断是否为空
        if(CollectionUtils.isEmpty(filter)) {
            // A null or empty map gives the same match-all empty filter.
            return new BsonDocument();
        }

        for(Map.Entry<String, Object> entry : filter.entrySet()) {
            if("id".equals(entry.getKey())) {
                // The value must parse as a UUID string; anything else makes UUID.fromString throw
                // IllegalArgumentException.
                filters.add(Filters.eq("_id", UUID.fromString(entry.getValue().toString())));
                continue;
            }

            if(entry.getValue() instanceof String) {
                // Quoted so the text matches literally anywhere in the field: "a.b" matches
                // "xa.by" but not "axb".
                filters.add(Filters.regex(entry.getKey(), Pattern.quote(entry.getValue().toString())));
            } else {
                // Non-string values, numbers and booleans included, are matched by equality.
                filters.add(Filters.eq(entry.getKey(), entry.getValue()));
            }
        }

        // 创建过滤条件
        return Filters.and(filters);
    }

    /**
     * 分页查询
     * @param page 分页查询
     * @return 分页查询
     */
    public static Query query(Page page) {
        // No page means no filters, sort, skip or limit.
        if(page == null) {
            return new Query();
        }

        // 创建查询条件
        Query query;
        // A preset Query takes precedence, and the page's filter maps are then ignored.
        if(page.getQuery() != null) {
            query = page.getQuery();
        } else {
            query = query(page.getRegexFilters(), page.getEqFilters(), page.getGteFilters(), page.getLteFilters(), page.getInFilters());
        }

        // The page's orders are applied even to a preset Query; an empty order map adds an
        // unsorted Sort, which leaves any existing sort as it was.
        query.with(sort(page.getOrders()));
        // Paging is applied last, on top of whichever query was chosen.
        return query.skip(page.skip()).limit(page.limit());
    }

    /**
     * 正则匹配、等值匹配、大于等于匹配、小于等于匹配
     * @param regexFilters 正则匹配
     * @param eqFilters 等值匹配
     * @param gteFilters 大于等于匹配
     * @param lteFilters 小于等于匹配
     * @return 查询条件
     */
    public static Query query(Map<String, Object> regexFilters, Map<String, Object> eqFilters,
                              Map<String, Object> gteFilters, Map<String, Object> lteFilters) {
        return query(null, regexFilters, eqFilters, gteFilters, lteFilters, null);
    }

    /**
     * 正则匹配、等值匹配、大于等于匹配、小于等于匹配（预设Query）
     * @param query 初始查询条件
     * @param regexFilters 正则匹配
     * @param eqFilters 等值匹配
     * @param gteFilters 大于等于匹配
     * @param lteFilters 小于等于匹配
     * @return 查询条件
     */
    public static Query query(Query query, Map<String, Object> regexFilters, Map<String, Object> eqFilters,
                              Map<String, Object> gteFilters, Map<String, Object> lteFilters) {
        return query(query, regexFilters, eqFilters, gteFilters, lteFilters, null);
    }

    /**
     * 正则匹配、等值匹配、大于等于匹配、小于等于匹配、包含匹配
     * @param regexFilters 正则匹配
     * @param eqFilters 等值匹配
     * @param gteFilters 大于等于匹配
     * @param lteFilters 小于等于匹配
     * @param inFilters 包含匹配
     * @return 查询条件
     */
    public static Query query(Map<String, Object> regexFilters, Map<String, Object> eqFilters,
                              Map<String, Object> gteFilters, Map<String, Object> lteFilters, Map<String, Object> inFilters) {
        return query(null, regexFilters, eqFilters, gteFilters, lteFilters, inFilters);
    }

    /**
     * 正则匹配、等值匹配、大于等于匹配、小于等于匹配、包含匹配（预设Query）
     * @param query 初始查询条件
     * @param regexFilters 正则匹配
     * @param eqFilters 等值匹配
     * @param gteFilters 大于等于匹配
     * @param lteFilters 小于等于匹配
     * @param inFilters 包含匹配
     * @return 查询条件
     */
    public static Query query(Query query, Map<String, Object> regexFilters, Map<String, Object> eqFilters,
                              Map<String, Object> gteFilters, Map<String, Object> lteFilters, Map<String, Object> inFilters) {
        // 创建查询条件
        query = query == null ? new Query() : query;

        // 判断是否为空
        if(CollectionUtils.isEmpty(regexFilters)
                && CollectionUtils.isEmpty(eqFilters)
                && CollectionUtils.isEmpty(gteFilters)
                && CollectionUtils.isEmpty(lteFilters)
                && CollectionUtils.isEmpty(inFilters)) {
            // With all maps empty, the given or new query is returned untouched and no empty $and
            // is added.
            return query;
        }

        // 组装Query
        if(!query.getQueryObject().containsKey("$and")) {
            // Adds an empty $and so there is a list to append to; a preset query that already has
            // an $and keeps and reuses it.
            query.addCriteria(new Criteria().andOperator(new Criteria[]{}));
        }
        // Every later condition is appended to this one list rather than added through
        // addCriteria, so all filters from the five maps are combined with AND.
        BasicDBList basicDBList = query.getQueryObject().get("$and", BasicDBList.class);

        // 模糊匹配
        if(!CollectionUtils.isEmpty(regexFilters)) {
            for (Map.Entry<String, Object> entry : regexFilters.entrySet()) {
                if("id".equals(entry.getKey())) {
                    // For "id" the value is matched exactly against _id as a UUID, not as a regex.
                    basicDBList.add(Criteria.where("_id").is(UUID.fromString(entry.getValue().toString())).getCriteriaObject());
                    continue;
                }

                // Non-string values in the regex map are dropped and produce no condition.
                if (entry.getValue() instanceof String) {
                    basicDBList.add(Criteria.where(entry.getKey())
                            .regex(Pattern.quote(entry.getValue().toString())).getCriteriaObject());
                }
            }
        }

        // 等值匹配
        if(!CollectionUtils.isEmpty(eqFilters)) {
            for (Map.Entry<String, Object> entry : eqFilters.entrySet()) {
                if("id".equals(entry.getKey())) {
                    basicDBList.add(Criteria.where("_id").is(UUID.fromString(entry.getValue().toString())).getCriteriaObject());
                    continue;
                }

                basicDBList.add(Criteria.where(entry.getKey())
                        .is(entry.getValue()).getCriteriaObject());
            }
        }

        // 大于等于匹配
        if(!CollectionUtils.isEmpty(gteFilters)) {
            for(Map.Entry<String, Object> entry : gteFilters.entrySet()) {
                // A string that DateUtils can parse is compared as a date; otherwise the raw value
                // is used. With createDate in both the gte and lte maps, two $and entries are
                // added, which together form an inclusive range.
                if(entry.getValue() instanceof String && dateStrValid(entry.getValue().toString())){
                    basicDBList.add(Criteria.where(entry.getKey())
                            .gte(DateUtils.getDateByStr(entry.getValue().toString())).getCriteriaObject());
                }else {
                    basicDBList.add(Criteria.where(entry.getKey())
                            .gte(entry.getValue()).getCriteriaObject());
                }
            }
        }

        // 小于等于匹配
        if(!CollectionUtils.isEmpty(lteFilters)) {
            for(Map.Entry<String, Object> entry : lteFilters.entrySet()) {
                // Same date handling as the greater-or-equal branch above.
                if(entry.getValue() instanceof String && dateStrValid(entry.getValue().toString())){
                    basicDBList.add(Criteria.where(entry.getKey())
                            .lte(DateUtils.getDateByStr(entry.getValue().toString())).getCriteriaObject());
                }else {
                    basicDBList.add(Criteria.where(entry.getKey())
                            .lte(entry.getValue()).getCriteriaObject());
                }
            }
        }

        // 包含匹配
        if(!CollectionUtils.isEmpty(inFilters)) {
            for (Map.Entry<String, Object> entry : inFilters.entrySet()) {
                if("id".equals(entry.getKey())) {
                    // Each list element is converted with toString and UUID.fromString, so list
                    // items may be either strings or UUIDs.
                    if(entry.getValue() instanceof List) {
                        basicDBList.add(Criteria.where("_id")
                                .in(
                                        (Collection) (((List) entry.getValue())).stream().map(x -> UUID.fromString(x.toString())).collect(Collectors.toList())
                                ).getCriteriaObject());
                    } else {
                        // A non-list id value is passed to $in as it is, without UUID conversion.
                        basicDBList.add(Criteria.where("_id")
                                .in(entry.getValue()).getCriteriaObject());
                    }
                    continue;
                }

                // List values are cast and passed as the $in collection; other values go through
                // the varargs form of in.
                if(entry.getValue() instanceof List) {
                    basicDBList.add(Criteria.where(entry.getKey())
                            .in((List) entry.getValue()).getCriteriaObject());
                } else {
                    basicDBList.add(Criteria.where(entry.getKey())
                            .in(entry.getValue()).getCriteriaObject());
                }
            }
        }

        return query;
    }

    /**
     * Builds a Sort in the map's iteration order, so key priority follows the order the map
     * yields. Only a value equal to Integer 1 gives ascending; -1, "asc", 1L or any other value
     * gives descending, and a null value throws NullPointerException. For example, {createDate:
     * -1, id: 1} becomes createDate descending, then _id ascending.
     */
    public static Sort sort(Map<String, Object> order) {
        ArrayList<Sort.Order> sort = new ArrayList<>();
        if(CollectionUtils.isEmpty(order)) {
            return Sort.unsorted();
        }

        for (Map.Entry<String, Object> entry : order.entrySet()) {
            if("id".equals(entry.getKey())) {
                if(entry.getValue().equals(DocumentUtil.IndexType.ASC)) {
                    sort.add(Sort.Order.asc("_id"));
                } else {
                    sort.add(Sort.Order.desc("_id"));
                }
                continue;
            }

            if(entry.getValue().equals(DocumentUtil.IndexType.ASC)) {
                sort.add(Sort.Order.asc(entry.getKey()));
            } else {
                sort.add(Sort.Order.desc(entry.getKey()));
            }
        }

        return Sort.by(sort);
    }

    /**
     * 获取对象的所有属性
     * @param object 对象
     * @return 属性列表
     */
    private static List<Field> getFields(Object object) {
        // 获取所有字段
        List<Field> fields = new ArrayList<>();
        // Fields of the runtime class come first, then those of each superclass in turn.
        Class<?> aClass = object.getClass();
        // Walks up to Object so inherited fields are included; synthetic and static fields are skipped.
        while(aClass != null) {
            Field[] declaredFields = aClass.getDeclaredFields();
            fields.addAll(Arrays.stream(declaredFields)
                    .filter(o -> !o.isSynthetic() && !Modifier.isStatic(o.getModifiers()))
                    .collect(Collectors.toList()));
            aClass = aClass.getSuperclass();
        }

        return fields;
    }

    private static Criteria getCriteria(Field field, Object object, List<String> regexField, boolean regex) {
        return getCriteria(field.getName(), field, object, regexField, regex);
    }

    /**
     * Returns null, so no condition is added, when the value is empty (null, an empty string, or
     * an empty collection, map or array) or cannot be read.
     */
    private static Criteria getCriteria(String fieldName, Field field, Object object, List<String> regexField, boolean regex) {
        try {
            Object fieldValue = field.get(object);

            if (ObjectUtils.isEmpty(fieldValue)) {
                return null;
            }

            // Matches on the declared type name, so only fields declared as String take the regex
            // path; a String value held in an Object field is compared by equality.
            if (String.class.getName().equals(field.getGenericType().getTypeName())
                    && (regex || regexField.contains(fieldName))) {
                return Criteria.where(fieldName).regex(Pattern.quote(fieldValue.toString()));
            } else {
                return Criteria.where(fieldName).is(fieldValue);
            }
        } catch (IllegalAccessException e) {
            // The field contributes no condition, and the query is still built from the remaining
            // fields.
            logger.error("获取对象字段值错误：{}", e.getMessage());
        }

        return null;
    }

    /**
     * 获取Bson
     * @param field 字段
     * @param object 对象
     * @return Bson
     */
    private static Bson getBson(Field field, Object object) {
        try {
            Object fieldValue = field.get(object);

            if (ObjectUtils.isEmpty(fieldValue)) {
                return null;
            }

            // Unlike the map builders, an id value here is used as it is, with no UUID parsing.
            if("id".equals(field.getName())) {
                return Filters.eq("_id", fieldValue);
            }

            // Every String field becomes a literal-substring regex here; strings have no equality
            // option in this builder.
            if (String.class.getName().equals(field.getGenericType().getTypeName())) {
                return Filters.regex(field.getName(), Pattern.quote(fieldValue.toString()));
            } else {
                return Filters.eq(field.getName(), fieldValue);
            }

        } catch (IllegalAccessException e) {
            logger.error("获取对象字段值错误：{}", e.getMessage());
        }

        return null;
    }
    /**
     * Document转实体类
     * @param document Document
     * @param clzss 实体bean类
     * @return 实体类
     */
    public static <T> T toBean(Document document, Class<T> clzss){
        //真实文档JSON序列
        String realJson = document.toJson(JsonWriterSettings.builder().build());
        T obj = null;
        try {
            // Deserialized by Jackson with the shared mapper from JsonUtils, reading the
            // document's JSON as written with default writer settings.
            obj = com.drarenor.dap.middleware.util.JsonUtils.createObjectMapper().readValue(realJson, clzss);
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Document To Bean转化失败");
        }
        // Null when reading fails, so callers must handle a null bean.
        return obj;
    }

    /**
     * 处理lte，gte匹配值为日期字符串的情况
     */
    public static boolean dateStrValid(String dateStr) {
        // Returns false only when parsing throws DateTimeException; any other exception propagates
        // to the caller. A valid string is parsed twice, once here and once where the criteria is
        // built.
        try {
            DateUtils.getDateByStr(dateStr);
            return true;
        } catch (DateTimeException e) {
            return false;
        }
    }

}
