/*
 * Repository for LanguageResource entities with Long ids. It declares lookups and deletes by one
 * data sid or a list of them, optionally narrowed by field name, language and tenant sid. The
 * method names encode their conditions: each And-joined property must equal its argument, and In
 * matches any element of the given list.
 */
package com.drarenor.dap.middleware.language.repository;

import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface LanguageRepository extends BaseEntityRepository<LanguageResource, Long> {

    /**
     * Deletes return void, so callers cannot learn how many rows were removed.
     */
    void deleteByDataSid(long dataSid);

    void deleteByDataSidIn(List<Long> dataSids);

    List<LanguageResource> findByDataSid(long dataSid);

    List<LanguageResource> findByDataSidIn(List<Long> dataSid);

    List<LanguageResource> findByDataSidInAndFieldName(List<Long> dataSids, String fieldName);

    /**
     * Returns one resource instead of a list, so data sid, field name and language are expected to
     * identify at most one row.
     */
    LanguageResource findByDataSidAndFieldNameAndLanguage(long dataSid, String fieldName, String language);

    List<LanguageResource> findByDataSidInAndFieldNameAndLanguage(List<Long> dataSids, String fieldName, String language);

    /**
     * Same single-row lookup as above, scoped to one tenant.
     */
    LanguageResource findByTenantSidAndDataSidAndFieldNameAndLanguage(long tenantSid, long dataSid, String fieldName, String language);

    void deleteByTenantSidAndDataSid(long tenantSid, long dataSid);

    void deleteByTenantSidAndDataSidIn(long tenantSid, List<Long> dataSids);

    List<LanguageResource> findByTenantSidAndDataSid(long tenantSid, long dataSid);

    List<LanguageResource> findByTenantSidAndDataSidIn(long tenantSid, List<Long> dataSids);

    List<LanguageResource> findByTenantSidAndDataSidInAndFieldNameAndLanguage(long tenantSid, List<Long> dataSids, String fieldName, String language);
}
