/*
 * Serves whitelist entries per id with caching. getWhiteList loads the stored strings for an id
 * through the mapper, splits each one on semicolons into a single flat list, and caches that list
 * in the "default" cache of dapCommonCacheManager under WHITELIST_PREFIX plus the id.
 * insertOrUpdateWhiteList writes through the repository and evicts that same key, so the next read
 * rebuilds the list.
 */
package com.drarenor.dap.middleware.iam.service.impl;

import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.mapper.WhiteListMapper;
import com.drarenor.dap.middleware.iam.repository.WhiteListRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class WhiteListServiceImpl extends BaseEntityManagerService<WhiteList> implements WhiteListService {

    @Autowired
    private WhiteListMapper whiteListMapper;

    @Autowired
    private WhiteListRepository whiteListRepository;

    @Override
    protected WhiteListRepository getRepository() {
        return this.whiteListRepository;
    }

    @Override
    @Cacheable(cacheNames = "default", key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).WHITELIST_PREFIX + #id", cacheManager = "dapCommonCacheManager")
    public List<String> getWhiteList(String id) {
        List<String> whiteLists = whiteListMapper.getById(id);
        List<String> result = new ArrayList<>();
        for (String whiteList : whiteLists) {
            // Rows "a;b" and "c" flatten to [a, b, c]; String.split drops trailing empty pieces,
            // so "a;b;" yields only a and b.
            String[] split = whiteList.split(";");
            result.addAll(Arrays.asList(split));
        }
        return result;
    }

    /**
     * By default the eviction runs after the method returns, so a failing update or create leaves
     * the old cached list in place.
     */
    @Override
    @CacheEvict(cacheNames = "default", key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).WHITELIST_PREFIX + #whiteList.id", cacheManager = "dapCommonCacheManager")
    public void insertOrUpdateWhiteList(WhiteList whiteList) {
        WhiteList oldWhiteList = whiteListRepository.findFirstById(whiteList.getId());
        if (Objects.nonNull(oldWhiteList)) {
            // Only content is copied onto the stored row; the argument's other fields are ignored
            // when the id already exists.
            oldWhiteList.setContent(whiteList.getContent());
            update(oldWhiteList);
        } else {
            create(whiteList);
        }
    }

}
