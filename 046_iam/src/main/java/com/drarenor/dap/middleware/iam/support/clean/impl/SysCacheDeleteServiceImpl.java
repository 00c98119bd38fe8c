/*
 * Deletes one Redis tree key for an app, adding the tenant sid to the key when one is given.
 */
package com.drarenor.dap.middleware.iam.support.clean.impl;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.support.clean.SysCacheDeleteService;

import org.springframework.stereotype.Service;

@Service
public class SysCacheDeleteServiceImpl implements SysCacheDeleteService {

    @Override
    public void deleteTreeBySysSid(long sysSid, long tenantSid) {
        String key;
        // Tenant 0 means no tenant: sysSid 42 gives iam:permission:sys:tree3:42, while tenant 5
        // gives iam:permission:sys:tree3:42:5.
        if (tenantSid == 0) {
            key = String.format("iam:permission:sys:tree3:%s", sysSid);
        } else {
            key = String.format("iam:permission:sys:tree3:%s:%s", sysSid, tenantSid);
        }
        RedisUtils.delete(key);
    }
}
