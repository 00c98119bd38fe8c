package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.domain.LanguageResource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Translations of goods fields (GMC's multi-language resources).
 */
@Mapper
public interface LanguageMapper {

    /**
     * Fetches one field's translations for many data sids in a single query.
     */
    List<LanguageResource> findByDataSidInAndFieldName(@Param("dataSids") List<Long> dataSids, @Param("fieldName") String fieldName);
}
