/*
 * Registers TenantCacheDeleteServiceImpl as a Spring bean; it adds no members to the empty
 * interface.
 */
package com.drarenor.dap.middleware.iam.support.clean.impl;

import com.drarenor.dap.middleware.iam.support.clean.TenantCacheDeleteService;

import org.springframework.stereotype.Service;

@Service
public class TenantCacheDeleteServiceImpl implements TenantCacheDeleteService {

}
