/*
 * Module lookups and deletion keyed by the owning system's sid.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.app.ModuleQueryResultVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ModuleMapper {

    List<ModuleQueryResultVO> findModuleBySysSid(long sysSid);

    ModuleQueryResultVO findBySysSidAndModuleSid(@Param("sysSid") long sysSid,
                                                 @Param("moduleSid") long moduleSid);

    /**
     * Returns nothing, so the caller cannot tell how many modules were removed.
     */
    void deleteModuleBySysSid(@Param("sysSid") long sysSid);
}
