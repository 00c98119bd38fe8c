/*
 * Spring Data JPA repository for translated text stored per data sid, field name and language. One
 * record's field can therefore hold one row per language.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.MultiLanguageResource;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface MultiLanguageResourceRepository extends BaseEntityRepository<MultiLanguageResource, Long>
{
	/**
	 * Returns null when the given language has no entry for that field.
	 */
	MultiLanguageResource findByDataSidAndFieldNameAndLanguage(long dataSid, String fieldName, String Language);
	List<MultiLanguageResource> findByDataSidAndFieldName(long dataSid, String fieldName);
	void deleteByDataSidAndFieldName(Long dataSid, String fieldName);

	List<MultiLanguageResource>findByDataSid(Long dataSid);

	List<MultiLanguageResource> findByFieldNameAndDataSidIn(String fieldName, List<Long> dataSids);
}
