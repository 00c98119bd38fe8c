package com.drarenor.dap.middleware.language.service;

import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;
import java.util.Map;

/**
 * Stores and reads per-language text for one field of one record, keyed by dataSid and field name.
 */
public interface LanguageCrudService extends EntityManagerService<LanguageResource> {
    /**
     * 保存
     * @param dataSid 資料sid
     * @param fieldName 欄位名稱
     * @param contentNow 保存內容
     * */
    void save(long dataSid, String fieldName, String contentNow);


    /**
     * 保存
     * @param dataSid 資料sid
     * @param fieldName 欄位名稱
     * @param languageAndContent key=language, value=內容
     * */
    void save(long dataSid, String fieldName, Map<String, String> languageAndContent);


    /**
     * 依資料sid刪除
     * */
    void deleteByDataSid(long dataSid);

    /**
     * 依資料sid刪除
     * */
    void deleteByDataSids(List<Long> dataSid);

    /**
     * 依資料sid刪除，使用分批delete
     * */
    void deleteByDataSidsInBatch(List<Long> dataSid);

    List<LanguageResource> findByDataSid(long dataSid);

    List<LanguageResource> findByDataSids(List<Long> dataSid);

    /**
     * 以dataSid及field name取得多語言內容
     * @param dataSid 資料sid
     * @param fieldName 欄位名稱
     * @return 該欄位多語言內容
     * */
    String findContent(long dataSid, String fieldName);
    /**
     * Same lookup as above, but for an explicit language rather than the default one.
     */
    String findContent(long dataSid, String fieldName, String language);

    /**
     * 以dataSids及field name取得多語言內容
     * @param dataSids 資料sid
     * @param fieldName 欄位名稱
     * @return 該欄位多語言內容<key=dataSid, value=內容>
     * */
    Map<Long, String> findContent(List<Long> dataSids, String fieldName);
    /**
     * Returns one entry per dataSid that has content; ids with no content presumably have no key.
     */
    Map<Long, String> findContent(List<Long> dataSids, String fieldName, String language);

}
