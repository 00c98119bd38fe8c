package com.drarenor.dap.middleware.gmc.mapper;

import java.util.List;
import org.apache.ibatis.annotations.Param;
public interface InstallmentOrderMapper {
    /**
     * The statement sees the list under the name goodCodes, so that exact spelling must stay in
     * the XML.
     */
    List<String> findPeriodGoods(@Param("key") String key, @Param("goodCodes") List<String> goodCodes);
}
