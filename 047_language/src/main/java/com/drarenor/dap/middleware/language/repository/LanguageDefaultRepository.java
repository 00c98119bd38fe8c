/*
 * Repository for LanguageDefault entities with Long ids, adding one lookup that returns a single
 * entry matched by field name, data id and language.
 */
package com.drarenor.dap.middleware.language.repository;

import com.drarenor.dap.middleware.language.entity.LanguageDefault;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface LanguageDefaultRepository extends BaseEntityRepository<LanguageDefault, Long> {

    LanguageDefault findByFieldNameAndDataIdAndLanguage(String fieldName, String dataId, String language);

}
