/*
 * Stores and reads per-tenant localized text rows, each keyed by data SID, field name and language
 * tag, through LanguageRepository and the create, update and saveAll methods inherited from
 * BaseEntityManagerService. Overloads without a language argument take the tag from the current
 * thread's Spring locale via LocaleContextHolder. The other overloads receive the tag directly.
 * Saves look up the row for the full key first and change its content when found; otherwise they
 * build a new row. Deletes and finds pass their arguments straight to the matching repository
 * query.
 */
package com.drarenor.dap.middleware.language.service.impl;

import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.language.repository.LanguageRepository;
import com.drarenor.dap.middleware.language.service.LanguageTenantCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

@Service
public class LanguageTenantCrudServiceImpl extends BaseEntityManagerService<LanguageResource> implements LanguageTenantCrudService {

    @Autowired
    protected LanguageRepository languageRepository;

    /**
     * Hands the injected LanguageRepository to the base class in place of its generic repository
     * type.
     */
    @Override
    protected LanguageRepository getRepository() {
        return this.languageRepository;
    }

    @Override
    public void save(long tenantSid, long dataSid, String fieldName, String content) {
        // The key uses the current locale's language tag, for example a Chinese (China) locale
        // gives "zh-CN". An existing row for that tag gets its content replaced instead of a
        // second row being created for the same key.
        LanguageResource languageResource = languageRepository.findByTenantSidAndDataSidAndFieldNameAndLanguage(tenantSid, dataSid, fieldName, LocaleContextHolder.getLocale().toLanguageTag());
        if (languageResource != null) {
            languageResource.setContent(content);
            update(languageResource);
        } else {
            languageResource = new LanguageResource();
            languageResource.setTenantSid(tenantSid);
            languageResource.setDataSid(dataSid);
            languageResource.setFieldName(fieldName);
            languageResource.setContent(content);
            // The tag is read again here and gives the same value as above, because both reads
            // happen on the same thread within one call.
            languageResource.setLanguage(LocaleContextHolder.getLocale().toLanguageTag());
            create(languageResource);
        }
    }

    @Override
    public void save(long tenantSid, long dataSid, String fieldName, Map<String, String> languageContents) {
        List<LanguageResource> languageResources = new ArrayList<>();
        // Each map key is a language tag and its value is the content for that tag. There is one
        // lookup per entry and a single saveAll at the end, so an empty map reaches saveAll with
        // an empty list.
        for (Map.Entry<String, String> entry : languageContents.entrySet()) {
            LanguageResource languageResource = languageRepository.findByTenantSidAndDataSidAndFieldNameAndLanguage(tenantSid, dataSid, fieldName, entry.getKey());
            if (languageResource != null) {
                languageResource.setContent(entry.getValue());
            } else {
                languageResource = new LanguageResource();
                languageResource.setTenantSid(tenantSid);
                languageResource.setDataSid(dataSid);
                languageResource.setFieldName(fieldName);
                languageResource.setContent(entry.getValue());
                languageResource.setLanguage(entry.getKey());
            }
            languageResources.add(languageResource);
        }
        saveAll(languageResources);
    }

    @Override
    public void deleteByDataSid(long tenantSid, long dataSid) {
        languageRepository.deleteByTenantSidAndDataSid(tenantSid, dataSid);
    }

    @Override
    public void deleteByDataSids(long tenantSid, List<Long> dataSids) {
        languageRepository.deleteByTenantSidAndDataSidIn(tenantSid, dataSids);
    }

    @Override
    public void deleteByDataSidsInBatch(long tenantSid, List<Long> dataSids) {
        // The flush forces the pending delete out to the database before this method returns, so
        // later queries in the same persistence context do not see the removed rows.
        deleteByDataSids(tenantSid, dataSids);
        languageRepository.flush();
    }

    @Override
    public List<LanguageResource> findByDataSid(long tenantSid, long dataSid) {
        return languageRepository.findByTenantSidAndDataSid(tenantSid, dataSid);
    }

    @Override
    public List<LanguageResource> findByDataSids(long tenantSid, List<Long> dataSids) {
        return languageRepository.findByTenantSidAndDataSidIn(tenantSid, dataSids);
    }

    @Override
    public String findContent(long tenantSid, long dataSid, String fieldName) {
        return findContent(tenantSid, dataSid, fieldName, LocaleContextHolder.getLocale().toLanguageTag());
    }

    @Override
    public String findContent(long tenantSid, long dataSid, String fieldName, String language) {
        // The match is exact on the tag, with no fallback to another language, so a missing
        // translation returns null.
        LanguageResource languageResource = languageRepository.findByTenantSidAndDataSidAndFieldNameAndLanguage(tenantSid, dataSid, fieldName, language);
        if (languageResource != null) {
            return languageResource.getContent();
        }
        return null;
    }

    @Override
    public Map<Long, String> findContent(long tenantSid, List<Long> dataSids, String fieldName) {
        // Fills the language argument with the current locale's tag and then uses the same lookup
        // as the explicit-language version.
        return findContent(tenantSid, dataSids, fieldName, LocaleContextHolder.getLocale().toLanguageTag());
    }

    @Override
    public Map<Long, String> findContent(long tenantSid, List<Long> dataSids, String fieldName, String language) {
        List<LanguageResource> languageResources = languageRepository.findByTenantSidAndDataSidInAndFieldNameAndLanguage(tenantSid, dataSids, fieldName, language);
        // toMap has no merge function, so two rows with the same data SID for this field and
        // language throw IllegalStateException. Data SIDs without a row, or whose content is null,
        // are simply absent from the map.
        return languageResources.stream().filter(languageResource -> languageResource.getContent() != null)
                .collect(Collectors.toMap(LanguageResource::getDataSid, LanguageResource::getContent));
    }
}
