/*
 * Declares overloads that fill multilingual text into an entity, or into each entity of a list,
 * and return the result. One family reads content already stored and only needs the entity's
 * class. Another also takes a String-to-String map of content not yet stored, sometimes with that
 * map's own language. Other variants identify the source by data sid, data id, name, a list of
 * source sids or reflective Field handles. Some choose the language explicitly or through a
 * Locale, and many take a second class so child types are handled as well.
 */
package com.drarenor.dap.middleware.language.service;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Many overloads differ only in the type of one argument. An int argument widens to long and
 * selects a data sid variant, while a null in place of a String or Class can make a call fail to
 * compile as ambiguous, so typed arguments keep overload choice predictable. The type parameter T
 * ties the entity to its class argument, so that class must match the entity's static type. K,
 * used for the child or extra class, is not tied to T.
 */
public interface LanguageService {

    /**
     * 取得2的內容並套到1上，適用資料既存於DB
     * */
    <T> T parse(T entity, Class<T> fieldMapSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> T parse(T entity, Class<T> fieldMapSrc, Class<K> childSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB
     * */
    <T> T parse(T entity, long dataSid, Class<T> fieldMapSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> T parse(T entity, long dataSid, Class<T> fieldMapSrc, Class<K> childSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB
     * */
    <T> T parse(T entity, String dataId, Class<T> fieldMapSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> T parse(T entity, String dataId, Class<T> fieldMapSrc, Class<K> childSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB
     * */
    <T> T parse(T entity, long dataSid, String name, Class<T> fieldMapSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> T parse(T entity, long dataSid, String name, Class<T> fieldMapSrc, Class<K> childSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB
     * */
    <T> T parse(T entity, String dataId, String name, Class<T> fieldMapSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> T parse(T entity, String dataId, String name, Class<T> fieldMapSrc, Class<K> childSrc);

    /**
     * 取得3的內容並套到1與2上，3適用資料未存於DB
     * */
    <T> T parse(T entity, String name, Map<String, String> fieldMapSrc, Class<T> fieldMapSrcClz);

    /**
     * 取得3的內容並套到1與2上，3適用資料未存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> T parse(T entity, String name, Map<String, String> fieldMapSrc, Class<T> fieldMapSrcClz, Class<K> childSrcClz);

    /**
     * 取得3的內容並套到1與2上，3適用資料未存於DB
     * */
    <T> T parse(T entity, long dataSid, Map<String, String> fieldMapSrc, Class<T> fieldMapSrcClz);

    /**
     * 取得3的內容並套到1與2上，3適用資料未存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> T parse(T entity, long dataSid, Map<String, String> fieldMapSrc, Class<T> fieldMapSrcClz, Class<K> childSrcClz);

    /**
     * 取得3的內容並套到1與2上，3適用資料未存於DB
     * */
    <T> T parse(T entity, long dataSid, Map<String, String> fieldMapSrc, String fieldMapLanguage, Class<T> fieldMapSrcClz);

    /**
     * 取得3的內容並套到1與2上，3適用資料未存於DB
     * */
    <T> T parse(T entity, String name, Map<String, String> fieldMapSrc, String fieldMapLanguage, Class<T> fieldMapSrcClz);

    /**
     * 以entityClz為主，取得3與4的內容並以3與4的語系優先套用，3與4適用資料未存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> T parse(T entity, String name, String language, Map<String, String> extraMapSrc, String extraMapLanguage, Class<T> extraMapSrcClz, Class<K> entityChildClz);

    /**
     * 以entityClz為主，取得3與4的內容並以3與4的語系優先套用，3與4適用資料未存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> T parse(T entity, long dataSid, String language, Map<String, String> extraMapSrc, String extraMapLanguage, Class<T> extraMapSrcClz, Class<K> entityChildClz);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB
     * */
    <T> List<T> parse(List<T> entity, Class<T> fieldMapSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> List<T> parse(List<T> entity, Class<T> fieldMapSrc, Class<K> childSrc);

    /**
     * 取得3的內容並套到1與2上，3適用資料未存於DB
     * */
    <T> List<T> parse(List<T> entity, Map<String, String> fieldMapSrc ,Class<T> fieldMapSrcClz);

    /**
     * 取得3的內容並套到1與2上，3適用資料未存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> List<T> parse(List<T> entity, Map<String, String> fieldMapSrc ,Class<T> fieldMapSrcClz,  Class<K> childSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB，並取user locale作為語系
     * */
    <T> List<T> parse(List<T> entity, String name, Class<T> fieldMapSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB，並取user locale作為語系
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> List<T> parse(List<T> entity, String name, Class<T> fieldMapSrc, Class<K> childSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB，並取出指定語系作為語系
     * */
    <T> List<T> parse(List<T> entity, Locale locale, Class<T> fieldMapSrc);

    /**
     * 取得2的內容並套到1上，適用資料既存於DB，並取出指定語系作為語系
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> List<T> parse(List<T> entity, Locale locale, Class<T> fieldMapSrc, Class<K> childSrc);

    /**
     * 取得3的內容並套到1與2上，3適用資料未存於DB
     * */
    <T> List<T> parse(List<T> entity, String name, Map<String, String> fieldMapSrc, Class<T> fieldMapSrcClz);

    /**
     * 取得3的內容並套到1與2上，3適用資料未存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> List<T> parse(List<T> entity, String name, Map<String, String> fieldMapSrc, Class<T> fieldMapSrcClz, Class<K> childSrcClz);

    /**
     * 取得多語言內容並套到1上，以指定語系作為語系
     * */
    <T> List<T> parse(List<T> entity, String name, String language, Class<T> fieldMapSrc);

    /**
     * 取得多語言內容並套到1上，以指定語系作為語系
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> List<T> parse(List<T> entity, String name, String language, Class<T> fieldMapSrc, Class<K> childSrc);

    /**
     * 依srcDataSids取得多語言內容，並以extraMapSrc的內容套用
     * */
    <T> List<T> parse(List<T> entity, List<Long> srcDataSids, Map<String, String> extraMapSrc, Class<T> extraMapSrcClz);

    /**
     * 依srcDataSids取得多語言內容，並以extraMapSrc的內容及語系套用
     * */
    <T> List<T> parse(List<T> entity, List<Long> srcDataSids, Map<String, String> extraMapSrc, String extraMapLanguage, Class<T> extraMapSrcClz);

    /**
     * 以extraMapSrc的內容及語系套到1上
     * */
    <T> List<T> parse(List<T> entity, Map<String, String> extraMapSrc, String extraMapLanguage, Class<T> fieldMapSrcClz);

    /**
     * 以extraMapSrc的內容及語系套到1上
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> List<T> parse(List<T> entity, Map<String, String> extraMapSrc, String extraMapLanguage, Class<T> fieldMapSrcClz, Class<K> extraMapSrcClz);

    /**
     * 取得3的內容並套到1與2上，3適用資料未存於DB
     * */
    <T> List<T> parse(List<T> entity, String name, Map<String, String> fieldMapSrc, String fieldMapLanguage, Class<T> fieldMapSrcClz);

    /**
     * 依srcDataSids取得多語言內容，並以extraMapSrc的內容及語系套用
     * */
    <T> List<T> parse(List<T> entity, String name, List<Long> srcDataSids, Map<String, String> extraMapSrc, String extraMapLanguage, Class<T> fieldMapSrcClz);

    /**
     * 依srcDataSids取得多語言內容，並以extraMapSrc的內容及語系套用
     * */
    <T> List<T> parse(List<T> entity, Field sidField, List<Long> srcDataSids, Map<String, String> extraMapSrc, String extraMapLanguage, Class<T> fieldMapSrcClz);

    /**
     * 1為主，取得3與4的內容並以3與4的語系優先套用，3與4適用資料未存於DB
     * <br/>
     * 並處理其子類別多語言
     * */
    <T, K> List<T> parse(List<T> entity, String name, String language, Map<String, String> extraMapSrc, String extraMapLanguage, Class<T> fieldMapSrcClz, Class<K> childSrcClz);

    /**
     * 以entityClz為主，取得3與4的內容並以3與4的語系優先套用，2與4適用資料未存於DB
     * */
    <T, K> List<T> parse(List<T> entity, String name, String language, List<Long> srcDataSids, Map<String, String> extraMapSrc, String extraMapLanguage, Class<T> fieldMapSrcClz, Class<K> extraMapSrcClz);

    /**
     * 以entityClz為主，取得3與4的內容並以3與4的語系優先套用，3與4適用資料未存於DB
     * <br/>
     * 並處理其子類別多語言，3與4適用資料未存於DB
     * */
    <T, K> List<T> parse(List<T> entity, Field sidField, Field nameField, List<Long> srcDataSids, Map<String, String> extraMapSrc, String extraMapLanguage, Class<T> fieldMapSrcClz, Class<K> extraMapSrcClz);

}
