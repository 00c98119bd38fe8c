package com.drarenor.dap.middleware.language.service;

import java.util.List;
import java.util.Map;

/**
 * 多语言反序列化服务接口
 *
 */
public interface LanguageTenantService {

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid  租户SID
     * @param target     填充数据目标对象
     * @param dataSid    数据的主键SID
     * @param targetType 目标类泛型
     * @param <T>        目标泛型
     * @return 多语言填充好的数据
     */
    <T> T parse(long tenantSid, T target, long dataSid, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid   租户SID
     * @param target      填充数据目标对象
     * @param dataSid     数据的主键SID
     * @param languageTag 指定的语言标签
     * @param targetType  目标类泛型
     * @param <T>         目标泛型
     * @return 多语言填充好的数据
     */
    <T> T parse(long tenantSid, T target, long dataSid, String languageTag, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid  租户SID
     * @param target     填充数据目标对象
     * @param dataSid    数据的主键SID
     * @param fieldMap   数据库字段与数据字段的映射关系
     * @param targetType 目标类泛型
     * @param <T>        目标泛型
     * @return 多语言填充好的数据
     */
    <T> T parse(long tenantSid, T target, long dataSid, Map<String, String> fieldMap, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid   租户SID
     * @param target      填充数据目标对象
     * @param dataSid     数据的主键SID
     * @param fieldMap    数据库字段与数据字段的映射关系
     * @param languageTag 指定的语言标签
     * @param targetType  目标类泛型
     * @param <T>         目标泛型
     * @return 多语言填充好的数据
     */
    <T> T parse(long tenantSid, T target, long dataSid, Map<String, String> fieldMap, String languageTag, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid  租户SID
     * @param targets    填充数据目标对象列表
     * @param targetType 目标类泛型
     * @param <T>        目标泛型
     * @return 多语言填充好的数据列表
     */
    <T> List<T> parse(long tenantSid, List<T> targets, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid   租户SID
     * @param targets     填充数据目标对象列表
     * @param languageTag 指定的语言标签
     * @param targetType  目标类泛型
     * @param <T>         目标泛型
     * @return 多语言填充好的数据列表
     */
    <T> List<T> parse(long tenantSid, List<T> targets, String languageTag, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid  租户SID
     * @param targets    填充数据目标对象列表
     * @param dataSids   数据的主键SID集合
     * @param targetType 目标类泛型
     * @param <T>        目标泛型
     * @return 多语言填充好的数据列表
     */
    <T> List<T> parse(long tenantSid, List<T> targets, List<Long> dataSids, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid   租户SID
     * @param targets     填充数据目标对象列表
     * @param dataSids    数据的主键SID集合
     * @param languageTag 指定的语言标签
     * @param targetType  目标类泛型
     * @param <T>         目标泛型
     * @return 多语言填充好的数据列表
     */
    <T> List<T> parse(long tenantSid, List<T> targets, List<Long> dataSids, String languageTag, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid   租户SID
     * @param targets     填充数据目标对象列表
     * @param primaryName 主键字段名
     * @param dataSids    数据的主键SID集合
     * @param targetType  目标类泛型
     * @param <T>         目标泛型
     * @return 多语言填充好的数据列表
     */
    <T> List<T> parse(long tenantSid, List<T> targets, String primaryName, List<Long> dataSids, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid   租户SID
     * @param targets     填充数据目标对象列表
     * @param primaryName 主键字段名
     * @param dataSids    数据的主键SID集合
     * @param languageTag 指定的语言标签
     * @param targetType  目标类泛型
     * @param <T>         目标泛型
     * @return 多语言填充好的数据列表
     */
    <T> List<T> parse(long tenantSid, List<T> targets, String primaryName, List<Long> dataSids, String languageTag, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid  租户SID
     * @param targets    填充数据目标对象列表
     * @param dataSids   数据的主键SID集合
     * @param fieldMap   数据库字段与数据字段的映射关系
     * @param targetType 目标类泛型
     * @param <T>        目标泛型
     * @return 多语言填充好的数据列表
     */
    <T> List<T> parse(long tenantSid, List<T> targets, List<Long> dataSids, Map<String, String> fieldMap, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid   租户SID
     * @param targets     填充数据目标对象列表
     * @param dataSids    数据的主键SID集合
     * @param fieldMap    数据库字段与数据字段的映射关系
     * @param languageTag 指定的语言标签
     * @param targetType  目标类泛型
     * @param <T>         目标泛型
     * @return 多语言填充好的数据列表
     */
    <T> List<T> parse(long tenantSid, List<T> targets, List<Long> dataSids, Map<String, String> fieldMap, String languageTag, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid   租户SID
     * @param targets     填充数据目标对象列表
     * @param primaryName 主键字段名
     * @param dataSids    数据的主键SID集合
     * @param fieldMap    数据库字段与数据字段的映射关系
     * @param targetType  目标类泛型
     * @param <T>         目标泛型
     * @return 多语言填充好的数据列表
     */
    <T> List<T> parse(long tenantSid, List<T> targets, String primaryName, List<Long> dataSids, Map<String, String> fieldMap, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid   租户SID
     * @param targets     填充数据目标对象列表
     * @param primaryName 主键字段名
     * @param dataSids    数据的主键SID集合
     * @param fieldMap    数据库字段与数据字段的映射关系
     * @param languageTag 指定的语言标签
     * @param targetType  目标类泛型
     * @param <T>         目标泛型
     * @return 多语言填充好的数据列表
     */
    <T> List<T> parse(long tenantSid, List<T> targets, String primaryName, List<Long> dataSids, Map<String, String> fieldMap, String languageTag, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid   租户SID
     * @param targets     填充数据目标对象列表
     * @param primaryName 主键字段名
     * @param fieldMap    数据库字段与数据字段的映射关系
     * @param valueMap    数据的主键SID-对应数据对象字段名-值的键值对
     * @param targetType  目标类泛型
     * @param <T>         目标泛型
     * @return 多语言填充好的数据列表
     */
    <T> List<T> parse(long tenantSid, List<T> targets, String primaryName, Map<String, String> fieldMap, Map<String, String> valueMap, Class<T> targetType);

    /**
     * 反序列化，替换数据DataSid对应字段的值为多语言信息
     *
     * @param tenantSid   租户SID
     * @param targets     填充数据目标对象列表
     * @param primaryName 主键字段名
     * @param fieldMap    数据库字段与数据字段的映射关系
     * @param valueMap    数据的主键SID-对应数据对象字段名-值的键值对
     * @param languageTag 指定的语言标签
     * @param targetType  目标类泛型
     * @param <T>         目标泛型
     * @return 多语言填充好的数据列表
     */
    <T> List<T> parse(long tenantSid, List<T> targets, String primaryName, Map<String, String> fieldMap, Map<String, String> valueMap, String languageTag, Class<T> targetType);
}
