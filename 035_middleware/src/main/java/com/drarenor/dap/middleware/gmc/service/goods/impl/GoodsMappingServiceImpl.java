package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.domain.goods.Goods2CloudMapping;
import com.drarenor.dap.middleware.gmc.entity.CloudMapping;
import com.drarenor.dap.middleware.gmc.entity.CloudMappingData;
import com.drarenor.dap.middleware.gmc.mapper.CloudMappingMapper;
import com.drarenor.dap.middleware.gmc.repository.CloudMappingDataRepository;
import com.drarenor.dap.middleware.gmc.repository.CloudMappingRepository;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsMappingService;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
import com.drarenor.dap.middleware.util.EntityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service
public class GoodsMappingServiceImpl implements GoodsMappingService {

    @Autowired
    private CloudMappingMapper cloudMappingMapper;

    @Autowired
    private CloudMappingRepository cloudMappingRepository;

    @Autowired
    private CloudMappingDataRepository cloudMappingDataRepository;

    @Autowired
    private GoodsRepository goodsRepository;

    @Autowired
    private IamService iamService;

    @Override
    public List<Goods2CloudMapping> getMappings(String goodsCode) {
        return cloudMappingMapper.getMappings(goodsCode);
    }

    /**
     * Replaces the data of the goods on the platform and pushes the goods' mappings to IAM.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveGoodsMappings(String goodsCode, Integer platform, List<CloudMappingData> datas) {
        // There is one mapping row per goods code and platform. Its data rows hang off its sid.
        CloudMapping mapping = cloudMappingRepository.findByGoodsCodeAndPlatform(goodsCode, platform);
        if (mapping == null) {
            mapping = new CloudMapping();
            mapping.setGoodsCode(goodsCode);
            mapping.setPlatform(platform);
            EntityUtils.setCreateFields(mapping);
            // Flushed right away, so the sid read below is set before the data rows point to it.
            mapping = cloudMappingRepository.saveAndFlush(mapping);
        } else {
            // All old data rows go and are flushed before the new ones are inserted, so the result
            // is exactly datas.
            cloudMappingDataRepository.deleteByMappingSid(mapping.getSid());
            cloudMappingDataRepository.flush();
        }
        long mappingSid = mapping.getSid();
        datas.forEach(data -> {
            // Each row is inserted as new, whatever sid it came with.
            data.setSid(0L);
            data.setMappingSid(mappingSid);
            EntityUtils.setCreateFields(data);
        });
        // An empty list leaves the mapping with no data. A null list fails at the forEach above.
        cloudMappingDataRepository.saveAll(datas);
        cloudMappingDataRepository.flush();
        Goods goods = goodsRepository.findByCode(goodsCode);
        // With no goods row, the code is used as the name. An exception from IAM rolls this
        // transaction back.
        syncMappings(goodsCode, goods == null ? goodsCode : goods.getDisplayName());
    }

    @Override
    public Map<String, String> getMappingInfo(String sysId, Integer platform) {
        // With no data rows the map is empty and has no "sysId" key.
        Map<String, String> result = new HashMap<>();
        List<CloudMappingData> datas = cloudMappingMapper.getDatas(sysId, platform);
        if (CollectionUtils.isEmpty(datas)) {
            return result;
        }
        // If two rows share a key, the later one wins. A data key named "sysId" is overwritten
        // below.
        datas.forEach(data -> result.put(data.getKey(), data.getValue()));
        result.put("sysId", sysId);
        return result;
    }

    @Override
    public Map<String, String> getMappingInfo(Integer platform, String key, String value) {
        String goodsCode = cloudMappingMapper.getGoodsCode(platform, key, value);
        // An empty map is returned when no goods has that key and value on the platform.
        return goodsCode == null ? new HashMap<>() : getMappingInfo(goodsCode, platform);
    }

    @Override
    public void syncMappings(String goodsCode, String goodsName) {
        List<Goods2CloudMapping> mappings = getMappings(goodsCode);
        // If the goods has no mappings, nothing is sent to IAM.
        if (CollectionUtils.isEmpty(mappings)) {
            return;
        }
        mappings.forEach(mapping -> mapping.setGoodsName(goodsName));
        iamService.updateCloudMappings(mappings);
    }
}
