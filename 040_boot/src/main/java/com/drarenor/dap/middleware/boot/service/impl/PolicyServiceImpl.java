/*
 * Looks up policies by sid through the mapper and keeps results in the "policy" cache, so repeated
 * lookups for the same sid skip the mapper.
 */
package com.drarenor.dap.middleware.boot.service.impl;

import com.drarenor.dap.middleware.boot.entity.Policy;
import com.drarenor.dap.middleware.boot.mapper.PolicyMapper;
import com.drarenor.dap.middleware.boot.service.PolicyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@CacheConfig(cacheNames = "policy")
@Service
public class PolicyServiceImpl implements PolicyService {

    @Autowired
    private PolicyMapper policyMapper;

    /**
     * No key is set, so the single sid argument forms the cache key.
     */
    @Cacheable
    @Override
    public Policy findBySid(long sid) {
        return policyMapper.findBySid(sid);
    }
}
