package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.domain.goods.Goods2CloudMapping;
import com.drarenor.dap.middleware.gmc.entity.CloudMappingData;

import java.util.List;
import java.util.Map;

/**
 * Integrations of goods with cloud platforms, kept here and synced to IAM.
 */
public interface GoodsMappingService {

    List<Goods2CloudMapping> getMappings(String goodsCode);

    /**
     * Replaces the platform's data rows for the goods and pushes its mappings to IAM.
     */
    void saveGoodsMappings(String goodsCode, Integer platform, List<CloudMappingData> datas);

    /**
     * The data of the goods on the platform by key, with the goods code under "sysId".
     */
    Map<String, String> getMappingInfo(String sysId, Integer platform);

    /**
     * The same for the goods whose data key has the value.
     */
    Map<String, String> getMappingInfo(Integer platform, String key, String value);

    /**
     * Sends every mapping of the goods to IAM under goodsName.
     */
    void syncMappings(String goodsCode, String goodsName);
}
