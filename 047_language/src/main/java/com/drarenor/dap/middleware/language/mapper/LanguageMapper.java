/*
 * MyBatis mapper for queries that load language resource rows by one data sid or a list of them,
 * together with a language and optionally a tenant sid. MyBatis supplies the implementation at
 * runtime for interfaces in this package, as set up by the mapper scan in the configuration class.
 * The @Param names are how the mapped SQL refers to each argument.
 */
package com.drarenor.dap.middleware.language.mapper;

import com.drarenor.dap.middleware.language.entity.LanguageResource;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface LanguageMapper {

    List<LanguageResource> findByDataSidAndLanguage(@Param("dataSid") long dataSid,
                                                    @Param("language")String language);

    List<LanguageResource> findByDataSidsAndLanguage(@Param("dataSids") List<Long> dataSids,
                                                     @Param("language")String language);

    List<LanguageResource> findByTenantSidAndDataSidAndLanguage(@Param("tenantSid") long tenantSid,
                                                             @Param("dataSid") long dataSid,
                                                             @Param("language") String language);

    List<LanguageResource> findByTenantSidAndDataSidsAndLanguage(@Param("tenantSid") long tenantSid,
                                                              @Param("dataSids") List<Long> dataSids,
                                                              @Param("language") String language);

}
