/*
 * MyBatis mapper that links a goods code to cloud-platform mappings and data, and resolves a goods
 * code from a platform key and value.
 */
package com.drarenor.dap.middleware.gmc.mapper;

import com.drarenor.dap.middleware.gmc.domain.goods.Goods2CloudMapping;
import com.drarenor.dap.middleware.gmc.entity.CloudMappingData;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CloudMappingMapper {

    List<Goods2CloudMapping> getMappings(@Param(value = "goodsCode") String goodsCode);

    /**
     * This returns a single String, so the mapped query must match at most one row.
     */
    String getGoodsCode(@Param(value = "platform") Integer platform, @Param(value = "key") String key, @Param(value = "value") String value);

    List<CloudMappingData> getDatas(@Param(value = "goodsCode") String goodsCode, @Param(value = "platform") Integer platform);
}
