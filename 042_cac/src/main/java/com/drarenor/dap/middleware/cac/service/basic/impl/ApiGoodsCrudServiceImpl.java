/*
 * Makes the stored ApiGoods rows under one main goods code match an incoming list, in one
 * transaction. Codes already stored are kept, new codes are inserted, and stored codes missing
 * from the input are deleted. list reads the same rows and maps each one to an ApiGoodsVO, and
 * getRepository hands the same repository to the inherited base service.
 */
package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.domain.ApiGoodsVO;
import com.drarenor.dap.middleware.cac.entity.ApiGoods;
import com.drarenor.dap.middleware.cac.repository.ApiGoodsRepository;
import com.drarenor.dap.middleware.cac.service.basic.ApiGoodsCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ApiGoodsCrudServiceImpl extends BaseEntityManagerService<ApiGoods> implements ApiGoodsCrudService {

    @Autowired
    private ApiGoodsRepository apiGoodsRepository;

    @Override
    protected ApiGoodsRepository getRepository() {
        return apiGoodsRepository;
    }

    @Override
    @Transactional
    public void save(String mainGoodsCode, List<ApiGoodsVO> apiGoods) {

        List<ApiGoods> existingGoods = apiGoodsRepository.findByMainGoodsCode(mainGoodsCode);
        // The map is keyed by code, and Collectors.toMap throws IllegalStateException if two
        // stored rows under this main code share a code. So this method needs codes to be unique
        // per main code.
        Map<String, ApiGoods> existingGoodsMap = existingGoods.stream().collect(Collectors.toMap(ApiGoods::getCode, Function.identity()));

        List<ApiGoods> newResources = new ArrayList<>();
        Set<String> seenCodes = new HashSet<>();

        for (ApiGoodsVO detailGood : apiGoods) {
            // If the input repeats a code, only its first occurrence is handled.
            if (!seenCodes.add(detailGood.getCode())) {
                continue;
            }
            // Removing a matched entry leaves in the map only the rows the input no longer names.
            // For example, with A and B stored and an input of B, C, B, the code keeps B, skips
            // the second B, creates C and deletes A.
            ApiGoods existingGood = existingGoodsMap.get(detailGood.getCode());
            if (existingGood != null) {
                // 资源已存在，保持不变
                existingGoodsMap.remove(detailGood.getCode());
            } else {
                // 资源不存在，新增
                ApiGoods newGood = new ApiGoods();
                // Only the main code, code, name and category are copied. A changed name or
                // category for a code that is already stored is never written.
                newGood.setMainGoodsCode(mainGoodsCode);
                newGood.setCode(detailGood.getCode());
                newGood.setName(detailGood.getName());
                newGood.setCategory(detailGood.getCategory());
                newResources.add(newGood);
            }
        }

        // An empty input list leaves every stored row in the map, so all rows under the main code
        // are deleted.
        if (!existingGoodsMap.isEmpty()) {
            // 删除未使用的资源
            apiGoodsRepository.deleteAll(existingGoodsMap.values());
        }

        if (!newResources.isEmpty()) {
            // 保存新的资源
            this.saveAll(newResources);
        }
    }

    @Override
    public List<ApiGoodsVO> list(String mainGoodsCode) {
        List<ApiGoods> db = apiGoodsRepository.findByMainGoodsCode(mainGoodsCode);
        return db.stream().map(ApiGoodsVO::toVO).collect(Collectors.toList());
    }
}
