package com.drarenor.dap.middleware.iam.service.sys.impl;

import com.drarenor.dap.middleware.iam.domain.app.AppExpireNotifyUserVO;
import com.drarenor.dap.middleware.iam.domain.app.AppExpireNotifyVO;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.sysintenant.SysInTenantDetailVO;
import com.drarenor.dap.middleware.iam.domain.sysintenant.SysInTenantExpireNotifyVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantTokenVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantVO;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.mapper.SysInTenantMapper;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class SysInTenantQueryServiceImpl implements SysInTenantQueryService {

    @Autowired
    private SysMapper sysMapper;

    @Autowired
    private SysInTenantMapper sysInTenantMapper;

    @Override
    public List<SysQueryResultVO> getSysVOByTenantSid(long tenantSid) {
        return sysMapper.findSysVOByTenantSid(tenantSid);
    }

    @Override
    public SysInTenant getSysInTenantBySysIdAndTenantSid(long tenantSid, String sysId) {
        return sysInTenantMapper.getSysInTenantBySysIdAndTenantSid(tenantSid, sysId);
    }

    @Override
    public SysInTenantVO getSysClientInfoByTenant(long tenantSid, String appId) {
        return sysMapper.getSysClientInfoByTenant(tenantSid, appId);
    }

    @Override
    public SysInTenantVO getBySecret(long tenantSid, String secretKey) {
        return sysInTenantMapper.getBySecret(tenantSid, secretKey);
    }

    @Override
    public List<SysInTenantTokenVO> getSysInTenantTokenInfo(long tenantSid, boolean includeAll) {
        return sysInTenantMapper.getSysInTenantTokenInfo(tenantSid, includeAll);
    }

    @Override
    public SysInTenantDetailVO getSysInTenantBySecretKey(String secretKey) {
        return sysInTenantMapper.getSysInTenantBySecretKey(secretKey);
    }

    @Override
    public List<AppExpireNotifyUserVO> getExpireListByTenantIdAndGoodsCode(String tenantId, String goodsCode) {
        return toUsers(sysInTenantMapper.getExpireListByTenantIdAndGoodsCode(tenantId, goodsCode));
    }

    @Override
    public List<AppExpireNotifyUserVO> getExpireListByTenantIds(List<String> tenantIds) {
        List<AppExpireNotifyUserVO> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(tenantIds)) {
            sysInTenantMapper.getExpireListByTenantIds(tenantIds).forEach(n -> result.addAll(toUsers(n)));
        }
        return result;
    }

    @Override
    public void updateExpireListByTenantIdAndGoodsCode(AppExpireNotifyVO vo) {
        sysInTenantMapper.updateExpireNotifyByTenantIdAndGoodsCode(vo.getTenantId(), vo.getGoodsCode(),
                JsonUtils.writeValue(vo.getUserSimpleVOList()));
    }

    /**
     * The users to notify are stored as a JSON list on the tenant's app; each is returned with its tenant and app.
     */
    private List<AppExpireNotifyUserVO> toUsers(SysInTenantExpireNotifyVO notify) {
        if (notify == null || !StringUtils.hasText(notify.getAppExpireNotifyList())) {
            return new ArrayList<>();
        }
        List<AppExpireNotifyUserVO> users = JsonUtils.jsonToObj(notify.getAppExpireNotifyList(), new TypeReference<List<AppExpireNotifyUserVO>>() {
        });
        users.forEach(u -> {
            u.setTenantId(notify.getTenantId());
            u.setGoodsCode(notify.getGoodsCode());
        });
        return users;
    }
}
