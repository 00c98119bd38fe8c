package com.drarenor.dap.middleware.language.service.impl;

import com.drarenor.dap.middleware.language.domain.LanguageConstants;
import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.language.repository.LanguageRepository;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Translation rows keyed by data sid, field and language, without a tenant: a save updates the
 * row of that key when there is one. A data sid of LanguageConstants.ZERO deletes every row.
 */
@Service
public class LanguageCrudServiceImpl extends BaseEntityManagerService<LanguageResource> implements LanguageCrudService {

    @Autowired
    protected LanguageRepository languageRepository;

    @Override
    protected LanguageRepository getRepository() {
        return this.languageRepository;
    }

    @Override
    public void save(long dataSid, String fieldName, String contentNow) {
        // The language is the current request locale as a language tag, e.g. "zh-TW". Only lookups
        // that use the same tag find the row.
        String language = LocaleContextHolder.getLocale().toLanguageTag();
        // Expects at most one row per data sid, field and language. The update keeps the existing
        // row instead of adding a second one.
        LanguageResource languageResource = languageRepository.findByDataSidAndFieldNameAndLanguage(dataSid, fieldName, language);
        if (languageResource != null) {
            languageResource.setContent(contentNow);
            update(languageResource);
        } else {
            create(new LanguageResource(dataSid, fieldName, contentNow, language));
        }
    }

    @Override
    public void save(long dataSid, String fieldName, Map<String, String> languageAndContent) {
        // Map keys are language tags and values the content. Every row is collected first and
        // written in one saveAll. An empty map writes nothing.
        List<LanguageResource> languageResources = new ArrayList<>();
        for (Map.Entry<String, String> entry : languageAndContent.entrySet()) {
            LanguageResource languageResource = languageRepository.findByDataSidAndFieldNameAndLanguage(dataSid, fieldName, entry.getKey());
            if (languageResource != null) {
                languageResource.setContent(entry.getValue());
            } else {
                languageResource = new LanguageResource(dataSid, fieldName, entry.getValue(), entry.getKey());
            }
            languageResources.add(languageResource);
        }
        saveAll(languageResources);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByDataSid(long dataSid) {
        // ZERO does not mean data sid 0 alone. It clears the whole translation table for every
        // data sid.
        if (dataSid == LanguageConstants.ZERO) {
            languageRepository.deleteAll();
        } else {
            languageRepository.deleteByDataSid(dataSid);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByDataSids(List<Long> dataSid) {
        // One ZERO anywhere in the list clears the whole table, whatever the other sids are.
        if (dataSid.contains(LanguageConstants.ZERO)) {
            languageRepository.deleteAll();
        } else {
            languageRepository.deleteByDataSidIn(dataSid);
        }
    }

    /**
     * One delete statement for all rows, run at once.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByDataSidsInBatch(List<Long> dataSid) {
        if (dataSid.contains(LanguageConstants.ZERO)) {
            // deleteAllInBatch sends one delete statement without loading entities first.
            languageRepository.deleteAllInBatch();
        } else {
            // The matching rows are loaded first and then removed with one batch delete statement.
            languageRepository.deleteAllInBatch(languageRepository.findByDataSidIn(dataSid));
        }
    }

    @Override
    public List<LanguageResource> findByDataSid(long dataSid) {
        return languageRepository.findByDataSid(dataSid);
    }

    @Override
    public List<LanguageResource> findByDataSids(List<Long> dataSid) {
        return languageRepository.findByDataSidIn(dataSid);
    }

    @Override
    public String findContent(long dataSid, String fieldName) {
        // Uses the tag of the current request locale, the same tag that save(long, String, String)
        // stores.
        return findContent(dataSid, fieldName, LocaleContextHolder.getLocale().toLanguageTag());
    }

    @Override
    public String findContent(long dataSid, String fieldName, String language) {
        LanguageResource languageResource = languageRepository.findByDataSidAndFieldNameAndLanguage(dataSid, fieldName, language);
        // Null both when there is no row and when the row's content is null.
        return languageResource == null ? null : languageResource.getContent();
    }

    @Override
    public Map<Long, String> findContent(List<Long> dataSids, String fieldName) {
        return findContent(dataSids, fieldName, LocaleContextHolder.getLocale().toLanguageTag());
    }

    @Override
    public Map<Long, String> findContent(List<Long> dataSids, String fieldName, String language) {
        // Rows with null content are dropped, because Collectors.toMap throws on a null value. Two
        // rows for the same sid throw IllegalStateException.
        return languageRepository.findByDataSidInAndFieldNameAndLanguage(dataSids, fieldName, language).stream()
                .filter(languageResource -> languageResource.getContent() != null)
                .collect(Collectors.toMap(LanguageResource::getDataSid, LanguageResource::getContent));
    }
}
