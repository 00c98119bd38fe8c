/*
 * Clears the single Redis key that holds action-tenant data for one app sid.
 */
package com.drarenor.dap.middleware.iam.support.clean.impl;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.mapper.CacheMapper;
import com.drarenor.dap.middleware.iam.support.clean.ActionTenantCacheDeleteService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActionTenantCacheDeleteServiceImpl implements ActionTenantCacheDeleteService {

    @Autowired
    private CacheMapper cacheMapper;

    @Override
    public void deleteBySysSid(long sysSid) {
        // The sid goes straight into the key with no tenant part: sysSid 42 gives
        // iam:permission:action:tenant:42.
        String key = String.format("iam:permission:action:tenant:%s", sysSid);
        RedisUtils.delete(key);
    }
}
