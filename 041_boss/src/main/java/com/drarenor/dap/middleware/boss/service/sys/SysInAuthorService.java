package com.drarenor.dap.middleware.boss.service.sys;

import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationVO;

import java.util.List;

/**
 * 租户已授权的应用
 */
public interface SysInAuthorService {

    /**
     * 租户的应用（CAC授权的与内部的），按条件筛选后取一页
     *
     * @param tenantSid       租户sid
     * @param token           用户token
     * @param vo              筛选条件
     * @param includePlatForm 是否包含平台
     */
    List<TenantApplication> getTenantApplicationByTenant(long tenantSid, String token, TenantApplicationVO vo,
                                                         boolean includePlatForm, int pageSize, int pageNum);
}
