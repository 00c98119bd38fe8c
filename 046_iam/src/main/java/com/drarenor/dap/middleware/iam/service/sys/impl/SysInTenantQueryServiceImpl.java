package com.drarenor.dap.middleware.iam.service.sys.impl;

import com.drarenor.dap.middleware.iam.domain.app.AppExpireNotifyUserVO;
import com.drarenor.dap.middleware.iam.domain.app.AppExpireNotifyVO;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.sysintenant.SysInTenantDetailVO;
import com.drarenor.dap.middleware.iam.domain.sysintenant.SysInTenantExpireNotifyVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantTokenVO;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantVO;
import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.mapper.SysInTenantMapper;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Reads the tenant-to-app records, and reads and writes the list of users to notify about expiry.
 */
@Service
public class SysInTenantQueryServiceImpl implements SysInTenantQueryService {

    @Autowired
    private SysMapper sysMapper;

    @Autowired
    private SysInTenantMapper sysInTenantMapper;

    @Autowired
    private UserRepository userRepository;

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
        // A record that is not found, or that has no stored list, gives an empty list, not null.
        return toUsers(sysInTenantMapper.getExpireListByTenantIdAndGoodsCode(tenantId, goodsCode));
    }

    @Override
    public List<AppExpireNotifyUserVO> getExpireListByTenantIds(List<String> tenantIds) {
        // The result is empty when the tenant ids are null or empty; no query is made then.
        List<AppExpireNotifyUserVO> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(tenantIds)) {
            // Each record found adds all of its users in the order the records arrive. A user
            // listed under two tenants appears once for each.
            sysInTenantMapper.getExpireListByTenantIds(tenantIds).forEach(n -> result.addAll(toUsers(n)));
        }
        return result;
    }

    @Override
    public void updateExpireListByTenantIdAndGoodsCode(AppExpireNotifyVO vo) {
        // Replaces the stored list for this tenant and goods code with the given users, written as
        // JSON. toUsers reads that same form back.
        sysInTenantMapper.updateExpireNotifyByTenantIdAndGoodsCode(vo.getTenantId(), vo.getGoodsCode(),
                JsonUtils.writeValue(vo.getUserSimpleVOList()));
    }

    /**
     * The users to notify are stored as a JSON list of UserSimpleVO on the tenant's app; each is returned with its
     * tenant, app and e-mail address.
     */
    private List<AppExpireNotifyUserVO> toUsers(SysInTenantExpireNotifyVO notify) {
        List<AppExpireNotifyUserVO> result = new ArrayList<>();
        // A missing record or blank stored text returns an empty list before any JSON is parsed.
        if (notify == null || !StringUtils.hasText(notify.getAppExpireNotifyList())) {
            return result;
        }
        List<UserSimpleVO> users = JsonUtils.jsonToObj(notify.getAppExpireNotifyList(), new TypeReference<List<UserSimpleVO>>() {
        });
        Map<String, String> emails = new HashMap<>();
        // E-mail addresses for all listed users are read in one query. A user with no matching
        // account stays in the output with a null e-mail instead of being dropped.
        userRepository.findByIdIn(users.stream().map(UserSimpleVO::getId).collect(Collectors.toList()))
                .forEach(u -> emails.put(u.getId(), u.getEmail()));
        // The output follows the stored order and keeps any duplicate entries from the JSON list.
        users.forEach(u -> {
            AppExpireNotifyUserVO user = new AppExpireNotifyUserVO();
            user.setTenantId(notify.getTenantId());
            user.setGoodsCode(notify.getGoodsCode());
            user.setUserId(u.getId());
            user.setUserName(u.getName());
            user.setUserEmail(emails.get(u.getId()));
            result.add(user);
        });
        return result;
    }
}
