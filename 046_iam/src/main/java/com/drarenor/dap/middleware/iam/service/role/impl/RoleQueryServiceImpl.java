/*
 * Read-only role queries that return view objects built by RoleMapper. Most list methods pass
 * their results through LanguageService, mapping the entity field "name" to the view field
 * "roleName" so that role names come back localized. getRoleBySid chooses the tenant to search
 * from a permission check on the current request. It then adds catalog details from
 * RoleCatalogCrudService. The super-admin variant asks UserMapper who holds the "superadmin" role,
 * and hides that role once a real user holds it.
 */
package com.drarenor.dap.middleware.iam.service.role.impl;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.role.RoleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleSimplInfoVO;
import com.drarenor.dap.middleware.iam.domain.role.UserAllRoleVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantDTO;
import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.mapper.RoleMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.language.service.LanguageService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

@Service
public class RoleQueryServiceImpl implements RoleQueryService {

    @Autowired
    private RoleMapper roleMapper;

    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private RoleCatalogCrudService roleCatalogCrudService;

    @Autowired
    private LanguageService languageService;

    @Autowired
    private AuthValidateService authValidateService;

    @Autowired
    private UserMapper userMapper;

    @Override
    public RoleQueryResultVO getRoleBySid(long sid) {
        RoleQueryResultVO roleResultVO;

        // If the caller passes the "Sys" check for the current request's method and path, the
        // lookup uses tenant sid 0. Otherwise it is limited to the caller's own tenant.
        if(authValidateService.checkAccessPermission("Sys",
                AppAuthContextHolder.getContext().getRequestInfo().getMethod(),
                AppAuthContextHolder.getContext().getRequestInfo().getPath(),
                UserUtils.getSysId())) {
            roleResultVO = roleMapper.findRoleBySid(0L, sid);
        } else {
            roleResultVO = roleMapper.findRoleBySid(UserUtils.getTenantSid(), sid);
        }

        // The catalog is looked up in the role's own tenant, which on the system path can differ
        // from the caller's. Catalog id and name are filled in only when both the role and its
        // catalog are found. Otherwise the role is returned without them, or null is returned.
        Optional.ofNullable(roleResultVO).ifPresent(roleVO -> {
            RoleCatalog roleCatalog = roleCatalogCrudService.findByTenantSidAndSid(roleVO.getTenantSid(), roleVO.getCatalogSid());
            Optional.ofNullable(roleCatalog).ifPresent(o -> {
                roleVO.setCatalogId(o.getId());
                roleVO.setCatalogName(o.getName());
            });
        });

        return roleResultVO;
    }

    @Override
    public RoleQueryResultVO getRoleByTenantSidAndId(long tenantSid, String id) {
        return roleMapper.findRoleByTenantSidAndId(tenantSid, id);
    }

    @Override
    public List<RoleQueryResultVO> getRoleQueryResultVosByCatalogSid(long tenantSid, long roleCatalogSid) {
        return roleMapper.findRoleQueryResultVOByCatalogSid(tenantSid, roleCatalogSid);
    }

    @Override
    public List<RoleQueryResultVO> getRoleQueryResultVosByType(boolean isDisable, long tenantSid) {
        List<RoleQueryResultVO> roleQueryResultVOList = roleMapper.findRoleQueryResultVOByType(isDisable, tenantSid);

        // Callers get the list that parse returns, not the raw mapper list.
        return languageService.parse(roleQueryResultVOList, Collections.singletonMap("name", "roleName"), RoleQueryResultVO.class, Role.class);
    }

    @Override
    public List<RoleQueryResultVO> getRoleQueryResultVosByTenant(long tenantSid) {
        List<RoleQueryResultVO> roleQueryResultVOList = roleMapper.findRoleQueryResultVOByTenantSid(tenantSid);

        return languageService.parse(roleQueryResultVOList, Collections.singletonMap("name", "roleName"), RoleQueryResultVO.class, Role.class);
    }

    @Override
    public List<UserAllRoleVO> getRolesByUserIds(List<String> userIds, String tenantId) {
        Assert.notNull(userIds, "userIds is null");
        Assert.notNull(tenantId, "tenantId is null");

        long tenantSid = tenantCrudService.getSidById(tenantId);
        // getSidById yields 0 for an unknown tenant id, which is turned into a TENANT_NOT_EXISTED
        // error here.
        if(tenantSid == 0) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
        }

        List<UserAllRoleVO> userAllRoleVOList = roleMapper.getRolesByUserIds(userIds, tenantSid);

        // The list returned by parse is thrown away. Localized names reach the caller only through
        // changes parse makes to the RoleSimplInfoVO objects, which the flattened list shares with
        // userAllRoleVOList.
        languageService.parse(
                userAllRoleVOList.stream()
                        .flatMap(x -> x.getRoles().stream())
                        .collect(Collectors.toList()),
                Collections.singletonMap("name", "roleName"),
                RoleSimplInfoVO.class,
                Role.class);

        return userAllRoleVOList;
    }
    @Override
    public List<RoleQueryResultVO> getRoleQueryResultVosByTenantExcludeSuperAdmin(long tenantSid) {
        List<RoleQueryResultVO> roleQueryResultVOList = roleMapper.findRoleQueryResultVOByTenantSid(tenantSid);

        // The DTO acts as a filter, so the mapper returns only the tenant's users who hold the
        // role with id "superadmin".
        UserInTenantDTO dto = new UserInTenantDTO();
        dto.setRoleId("superadmin");
        List<UserSimpleVO> userSimpleVOList = userMapper.getUserInfoList(tenantSid, dto);
        // With no holders at all, the full list is returned, superadmin included.
        if(CollectionUtils.isEmpty(userSimpleVOList)){
            return languageService.parse(roleQueryResultVOList, Collections.singletonMap("name", "roleName"), RoleQueryResultVO.class, Role.class);
        }
        // 超级管理角色存在用户，必须有一个用户不是内置账号
        for (UserSimpleVO userSimpleVO: userSimpleVOList){
            // A holder counts as a real user unless the id is "virtual", "integration", or ends
            // with the fixed vendor domain suffix. For example, holders [virtual, integration]
            // keep the role in the list, while [virtual, ops01] removes it.
            if(!Objects.equals("virtual", userSimpleVO.getId()) &&
                !Objects.equals("integration", userSimpleVO.getId()) &&
                !userSimpleVO.getId().endsWith("@vendor.example")){
                // One real holder is enough, so the loop stops after the first. removeIf needs the
                // mapper's list to be modifiable.
                roleQueryResultVOList.removeIf(roleQueryResultVO -> Objects.equals("superadmin", roleQueryResultVO.getId()));
                break;
            }
        }

        return languageService.parse(roleQueryResultVOList, Collections.singletonMap("name", "roleName"), RoleQueryResultVO.class, Role.class);
    }
}
