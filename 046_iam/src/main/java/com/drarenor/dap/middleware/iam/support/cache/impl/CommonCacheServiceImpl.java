/*
 * Implements CommonCacheService by reading through MyBatis-style mappers and caching the results
 * with Spring's cache annotations. Keys are built in SpEL from RedisConstants prefixes plus the
 * arguments. Most entries use the dapCommonCacheManager, while the permission-tree and
 * action-tenant lookups switch to "cacheManager". Both tree builders load actions and conditions
 * separately and then attach each action's conditions by action sid. getPlatformSysInSysIds is not
 * annotated and instead writes to Redis directly through RedisUtils.
 */
package com.drarenor.dap.middleware.iam.support.cache.impl;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.domain.app.ActionTenantVO;
import com.drarenor.dap.middleware.iam.constant.enums.ConditionValueEnum;
import com.drarenor.dap.middleware.iam.domain.sys.SysWithPlatformVO;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ActionNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.BaseNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ConditionNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.SysNode;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.MetadataMapper;
import com.drarenor.dap.middleware.iam.mapper.SysInTenantMapper;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInTenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * These defaults apply to every annotated method unless the method overrides cacheManager itself.
 */
@CacheConfig(cacheNames = "default", cacheManager = "dapCommonCacheManager")
@Service
public class CommonCacheServiceImpl implements CommonCacheService {

    @Autowired
    private SysMapper sysMapper;

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private TenantMapper tenantMapper;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private MetadataMapper metadataMapper;

    @Autowired
    private UserInTenantMapper userInTenantMapper;

    @Autowired
    private SysInTenantMapper sysInTenantMapper;

    /**
     * The key joins both sids with ':'; tenantSid 5 and userSid 7 give METADATA_PREFIX + "5:7".
     */
    @Override
    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).METADATA_PREFIX + #tenantSid + ':' + #userSid")
    public List<UserMetadataVO> getMetadata(long tenantSid, long userSid) {
        return metadataMapper.findByTenantSidAndUserSid(tenantSid, userSid);
    }

    /**
     * Uses SYS_PREFIX like getSysById but appends "::" and the tenant id, so sysId "s1" with
     * tenant "t1" is stored under SYS_PREFIX + "s1::t1" rather than SYS_PREFIX + "s1".
     */
    @Override
    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).SYS_PREFIX + #sysId + '::' + #tenantId")
    public boolean existsBySysIdAndTenantId(String sysId, String tenantId) {
        Tenant tenant = tenantCrudService.findById(tenantId);
        // An unknown tenant id short-circuits to false without querying systems, and that false is
        // cached like a found result.
        if (tenant == null) {
            return false;
        }
        Sys sys = sysMapper.findByTenantSidAndId(tenant.getSid(), sysId);
        return sys != null;
    }

    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).SYS_PREFIX + #sysId")
    @Override
    public Sys getSysById(String sysId) {
        return sysMapper.findById(sysId);
    }

    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).SOP_PLATFORM_PREFIX + #platformId")
    @Override
    public List<String> getSysByPlatformId(String platformId) {
        return sysMapper.getSysByPlatformId(platformId);
    }

    @Override
    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).SOP_SYS_PREFIX + #sysId")
    public List<String> getPlatformSysBySysId(String sysId) {
        return sysMapper.getPlatformSysBySysId(sysId);
    }

    /**
     * Always queries the mapper. For each result it sets its appIds in Redis under a fixed key,
     * for example id "a1" writes "entity:sysonplatform:sys:a1".
     */
    @Override
    public List<SysWithPlatformVO> getPlatformSysInSysIds(List<String> sysIds) {
        List<SysWithPlatformVO> results = sysMapper.findPlatformBySysIds(sysIds);
        results.forEach(s -> {
            String redisKey = "entity:sysonplatform:sys:" + s.getId();
            RedisUtils.set(redisKey, s.getAppIds());
        });
        return results;
    }

    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).USER_PREFIX + #userSid")
    @Override
    public User getUserBySid(long userSid) {
        return userMapper.findBySid(userSid);
    }

    @CacheEvict(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).USER_PREFIX + #userSid")
    @Override
    public void deleteUserCacheBySid(long userSid) {
    }

    @Override
    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).TENANT_PREFIX + #tenantSid")
    public Tenant getTenantBySid(long tenantSid) {
        return tenantMapper.findBySid(tenantSid);
    }

    /**
     * Only this method has unless = "#result==null", so a missing membership is never stored and
     * is looked up again on each call.
     */
    @Override
    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).USER_IN_TENANT_PREFIX + #tenantSid + ':' + #userSid", unless = "#result==null")
    public UserInTenant getUserInTenant(long tenantSid, long userSid) {
        return userInTenantMapper.getUserInTenant(tenantSid, userSid);
    }

    @Override
    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).SYS_IN_TENANT_PREFIX + #sysId + ':' + #tenantSid")
    public SysInTenant getSysInTenant(String sysId, Long tenantSid) {
        // The mapper takes the tenant sid first and the system id second, the reverse of this
        // method's parameters.
        return sysInTenantMapper.getSysInTenantSimpleInfoBySysIdAndTenantSid(tenantSid, sysId);
    }

    /**
     * Overrides the class default cacheManager. The assembled tree, including the rewritten
     * condition values, is what gets cached.
     */
    @Override
    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).PERMISSION_SYS_TREE_PREFIX + #sysSid", cacheManager = "cacheManager")
    public SysNode getSysTree(long sysSid) {
        // 权限项 Tree
        SysNode sysNode = sysMapper.findSys(sysSid);
        // Tenant sid 0 selects the tenant-independent actions and conditions for the base tree.
        sysNode.setModules(sysMapper.findModules(sysSid));
        sysNode.setActions(sysMapper.findActions(sysSid, 0L));
        // 组装权限项条件
        List<ConditionNode> conditions = sysMapper.findConditions(sysSid, 0L);
        // Conditions are bucketed once by action sid, so attaching them costs one map lookup per
        // action rather than a scan of all conditions.
        Map<Long, List<ConditionNode>> actionConditionMap = conditions.stream().collect(Collectors.groupingBy(ConditionNode::getActionSid));
        sysNode.getActions().forEach(action -> {
            // An action with no conditions gets a fresh empty list, so its condition map and list
            // are empty rather than null.
            List<ConditionNode> conditionNodes = actionConditionMap.getOrDefault(action.getSid(), new ArrayList<>());
            // 无需鉴权的权限项, 条件值设为最大值 (allow / true)
            if (Boolean.TRUE.equals(action.getRegardlessAuth())) {
                // Each condition node is changed in place. Its new value also feeds the map built
                // on the next line.
                conditionNodes.forEach(c -> c.setValue(ConditionValueEnum.max(c.getValue())));
            }
            // Collectors.toMap throws if two conditions of one action share an id, or if a value
            // is null.
            action.setCondition(conditionNodes.stream().collect(Collectors.toMap(BaseNode::getId, ConditionNode::getValue)));
            // Each action keeps both an id-to-value map and the full node list.
            action.setConditions(conditionNodes);
        });
        return sysNode;
    }

    @Override
    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).PERMISSION_SYS_TREE_PREFIX + #sysSid+ ':' + #tenantSid", cacheManager = "cacheManager")
    public List<ActionNode> getSysTree(long sysSid, long tenantSid) {
        // 权限系统 相关租户 Tree
        List<ActionNode> actions = sysMapper.findActions(sysSid, tenantSid);
        // 组装权限项条件
        List<ConditionNode> conditions = sysMapper.findConditions(sysSid, tenantSid);
        Map<Long, List<ConditionNode>> actionConditionMap = conditions.stream().collect(Collectors.groupingBy(ConditionNode::getActionSid));
        // Unlike the tenant-independent tree, this variant keeps the stored values even for
        // actions marked regardlessAuth.
        actions.forEach(action -> {
            List<ConditionNode> conditionNodes = actionConditionMap.getOrDefault(action.getSid(), new ArrayList<>());
            action.setCondition(conditionNodes.stream().collect(Collectors.toMap(BaseNode::getId, ConditionNode::getValue)));
            action.setConditions(conditionNodes);
        });
        return actions;
    }

    /**
     * Returns the mapper's action-tenant rows for the system as they are, cached under the system
     * sid in "cacheManager".
     */
    @Override
    @Cacheable(key = "T(com.drarenor.dap.middleware.iam.constant.RedisConstants).PERMISSION_ACTION_TENANT_PREFIX + #sysSid", cacheManager = "cacheManager")
    public List<ActionTenantVO> getActionTenant(long sysSid) {
        return sysMapper.findActionTenant(sysSid);
    }
}
