/*
 * Serves REST endpoints for reading, creating, updating, enabling, disabling and deleting the
 * roles and role catalogs of a tenant, and for finding roles by user and replacing roles in a
 * batch. Most handlers take the tenant from the AuthoredUser request attribute. deleteRole,
 * getRolesByUserIds and batchReplaceRole read it from UserUtils instead. A role or catalog can be
 * named by a numeric sid or a string id, and private helpers turn an id into a sid inside the
 * tenant. Most writing handlers are transactional and roll back on any exception, so a failure in
 * a later step undoes earlier writes in the same request.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.OperateException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.enumeration.ChangeTypeEnum;
import com.drarenor.dap.middleware.iam.domain.org.BatchReplaceVO;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleCatalogQueryResuleVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleCatalogResultVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleCatalogVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleVO;
import com.drarenor.dap.middleware.iam.domain.role.UserAllRoleVO;
import com.drarenor.dap.middleware.iam.domain.role.rolebean.RoleBean;
import com.drarenor.dap.middleware.iam.domain.role.rolebean.RoleQueryParameter;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogQueryService;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleQueryService;
import com.drarenor.dap.middleware.iam.service.role.RoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.support.clean.PolicyCascadeDeleteService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;
import com.drarenor.dap.middleware.util.UserUtils;

import io.github.resilience4j.ratelimiter.annotation.RateLimiter;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 角色管理相关接口类.
 */
@RestController
@RequestMapping(path = "/api/iam/v2/role")
public class RoleController {

    

    @Autowired
    private RoleService roleService;

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private RoleQueryService roleQueryService;

    @Autowired
    private RoleCatalogCrudService roleCatalogCrudService;

    /**
     * Used only by deleteRole, to find users still assigned to a role before it is removed.
     */
    @Autowired
    private UserInRoleMapper userInRoleMapper;

    @Autowired
    private PolicyCascadeDeleteService policyCascadeDeleteService;

    @Autowired
    private LanguageCrudService languageCrudService;

    @Autowired
    private RoleCatalogService roleCatalogService;

    @Autowired
    private RoleCatalogQueryService roleCatalogQueryService;

    @Autowired
    private UserInRoleService userInRoleService;

    @Autowired
    private ChangeLogService changeLogService;
    
    @Autowired
    private AuthValidateService authValidateService;

    @PostMapping()
    public ResponseEntity<?> getRole(@RequestBody RequestParameterVO body,
                                     @RequestAttribute(name = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // A sid of 0 together with a null id means the caller named no role at all.
        if (body.getSid() == 0 && body.getId() == null) {
            throw new BusinessException(I18nError.PARAM_MISS);
        }
        // The sid wins when both identifiers are present. The role is looked up within the
        // caller's tenant and its tenant is compared again before the full view is built from the
        // sid alone.
        if (body.getSid() > 0) {
            Role role = roleCrudService.findByTenantSidAndSid(authoredUser.getTenantSid(), body.getSid());
            if (role == null || role.getTenantSid() != authoredUser.getTenantSid()) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
            return ResponseEntity.ok(roleQueryService.getRoleBySid(body.getSid()));
        } else {
            return ResponseEntity.ok(roleQueryService.getRoleByTenantSidAndId(authoredUser.getTenantSid(),
                    body.getId()));
        }
    }

    /**
     * Deletion is refused while any user is still in the role. If the sid matches no role of the
     * tenant, nothing is deleted and 200 is still returned. The role row, the change log and the
     * cascaded policy removal share one transaction, so a failure in the cascade also undoes the
     * delete and the log.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/del")
    public ResponseEntity<?> deleteRole(@RequestBody RequestParameterVO body) {

        List<User> users = userInRoleMapper.queryUserInRole(body.getSid());
        if (!CollectionUtils.isEmpty(users)) {
            throw new BusinessException(I18nError.ROLE_DELETE_ERROR,
                    new Object[]{body.getSid()});
        }

        Role role = roleCrudService.findByTenantSidAndSid(UserUtils.getTenantSid(),
                body.getSid());
        if (role != null) {
            if (role.getTenantSid() != UserUtils.getTenantSid()) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
          }

            roleCrudService.deleteBySidAndTenantSid(role.getSid(),role.getTenantSid());
            // The change log is written after the delete using the loaded entity, so the record
            // keeps the role's last state and its sid as key.
            changeLogService.createChangeLog(ChangeTypeEnum.ROLE_DEL.getName(), role, ChangeTypeEnum.ROLE_DEL.getPrimaryKey(), String.valueOf(role.getSid()));
            policyCascadeDeleteService.deleteRole(role.getTenantSid(), body.getSid());
        }

        // The HttpStatus value is sent as the response body as well as the 200 status.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    
    /**
     * The path pattern ".+" keeps dots inside the tenant id, so they are not cut off as a file
     * extension. Calls are throttled by the named rate limiter.
     */
    @PostMapping("/list/byuser/tenant/{tenantId:.+}")
    @RateLimiter(name = "/api/iam/v2/role/list/byuser/tenant/{tenantId}")
    public ResponseEntity<?> getRolesByUserIds(@RequestBody List<String>userIds, @PathVariable("tenantId") String tenantId){
        // The tenant ids are compared ignoring case, and a request for the caller's own tenant
        // skips the check. For another tenant, the calling system's sys id must hold access
        // permission for POST on this exact endpoint pattern, otherwise a tenant permission error
        // is thrown.
        if(!tenantId.equalsIgnoreCase(UserUtils.getTenantId()))
            //查询非当前租户时，需校验应用的接口访问权限
            if(!authValidateService.checkAccessPermission(TargetType.Sys.name(), "POST", "/api/iam/v2/role/list/byuser/tenant/{tenantId:.+}",UserUtils.getSysId()))
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        
        List<UserAllRoleVO> userAllRoleVOS = roleQueryService.getRolesByUserIds(userIds,tenantId);
        return ResponseEntity.ok(userAllRoleVOS);
    }

    @PostMapping(value = "/query")
    public ResponseEntity<?> getRoleInCatalog(@RequestBody @Valid RoleBean roleBean,
            @RequestAttribute(name = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // Spring's Assert throws IllegalArgumentException when the tenant sid is 0 or negative,
        // with the user id in the message.
        long tenantSid = authoredUser.getTenantSid();
        Assert.isTrue(tenantSid > 0, String.format("无法得到当前用户[%s]的租户信息！",authoredUser.getUserId()));

        RoleQueryParameter roleQueryParameter = roleBean.getQueryParameter();
        String disabledParameter = "disabled";
        // Only the query parameter's type field is read. The exact string "disabled" passes true,
        // and any other value, including null, passes false.
        boolean isDisable = disabledParameter.equals(roleQueryParameter.getType());
        List<RoleQueryResultVO> roleQueryResultVOS = roleQueryService.getRoleQueryResultVosByType(isDisable,tenantSid);
        return ResponseEntity.ok(roleQueryResultVOS);
    }

    @GetMapping(value = "/simple")
    public ResponseEntity<?> getRoleInTenant(@RequestAttribute(name = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        Assert.isTrue(authoredUser.getTenantSid() > 0, String.format("无法得到当前用户[%s]的租户信息！",authoredUser.getUserId()));
        // Gives the role list of the whole tenant with no filter on disabled state or catalog.
        return ResponseEntity.ok(roleQueryService.getRoleQueryResultVosByTenant(authoredUser.getTenantSid()));
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/update")
    public ResponseEntity<?> updateRole(@RequestBody @Valid RoleVO roleVO,
            @RequestAttribute(name = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long tenantSid = authoredUser.getTenantSid();
        Assert.isTrue(tenantSid > 0, String.format("无法得到当前用户[%s]的租户信息！", authoredUser.getUserId()));

        // A role must name its catalog by id or by sid. When both are present, the id is resolved
        // and overwrites the sid.
        if (roleVO.getCatalogId() == null && roleVO.getCatalogSid() == 0) {
            throw new OperateException("角色分类id和角色分类Sid不能同时为空！");
        }

        if (roleVO.getCatalogId() != null) {
            long roleCatalogSid = getCatalogSid(roleVO.getCatalogId(), tenantSid);
            roleVO.setCatalogSid(roleCatalogSid);
        }

        // An empty hash together with sid 0 means a new role; anything else is treated as a change
        // to an existing one. For example, hash "" and sid 0 call addRole. If it returns 42, the
        // VO sid becomes 42 and the name is saved under 42.
        if (!StringUtils.hasLength(roleVO.getHash()) && roleVO.getSid() == 0) {

            long roleSid = roleService.addRole(roleVO, tenantSid);
            roleVO.setSid(roleSid);
        } else {
            roleService.modifyRole(roleVO, tenantSid);
        }

        // Runs after the add or modify so that a new role already has its sid when its name is
        // stored under the "roleName" key.
        languageCrudService.save(roleVO.getSid(), "roleName", roleVO.getName());

        return ResponseEntity.ok(roleVO.getSid());
    }

    /**
     * Returns 0 for a null id. Throws PARAM_ERROR when the id fails StringUtil.checkId, and
     * ROLE_CATALOG_NOT_EXISTED when the tenant has no catalog with that id.
     */
    private long getCatalogSid(String roleCatalogId, long tenantSid) {
        long sid = 0;
        if(roleCatalogId != null){
            if (!StringUtil.checkId(roleCatalogId)) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }

            RoleCatalog roleCatalog = roleCatalogCrudService
                    .findByTenantSidAndId(tenantSid, roleCatalogId);
            if (roleCatalog == null) {
                throw new BusinessException(I18nError.ROLE_CATALOG_NOT_EXISTED,
                        new Object[]{roleCatalogId});
            }
            sid = roleCatalog.getSid();
        }

        return sid;
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/catalog/update")
    public ResponseEntity<?> updateRoleCatalog(@RequestBody RoleCatalogVO roleCatalogVO,
            @RequestAttribute(name = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        long teantSid = authoredUser.getTenantSid();

        // Uses the same rule as updateRole: no hash and sid 0 create a catalog and return its new
        // sid, and otherwise the catalog is modified and the OK status is returned.
        if (!StringUtils.hasLength(roleCatalogVO.getHash()) && roleCatalogVO.getSid() == 0) {
            long roleCatalogSid = roleCatalogService.addRoleCatalog(roleCatalogVO, teantSid);
            return ResponseEntity.ok(roleCatalogSid);
        } else {
            roleCatalogService.modifyRoleCatalog(roleCatalogVO, teantSid);
            return ResponseEntity.ok(HttpStatus.OK);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/catalog/disable")
    public ResponseEntity<?> disableRoleCatalog(@RequestBody RequestParameterVO requestParameterVO,
            @RequestAttribute(name = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // Only a super admin of the tenant may disable a catalog. The check runs before the id is
        // resolved, so a refused caller triggers no catalog lookup.
        if (!userInRoleService.checkSuperAdmin(authoredUser.getTenantSid(), authoredUser.getSid())) {
            throw new BusinessException(I18nError.IAM_USER_NOT_SUPER_ADMIN,
                    new Object[] {authoredUser.getUserId()});
        }

        long roleCatalogSid = getRoleCatalogSid(requestParameterVO, authoredUser);
        roleCatalogService.disableRoleCatalog(authoredUser.getTenantSid(), roleCatalogSid);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    private long getRoleCatalogSid(RequestParameterVO requestParameterVO, AuthoredUser authoredUser) {
        long tenantSid = authoredUser.getTenantSid();
        String roleCatalogId = requestParameterVO.getId();
        long roleCatalogSid = requestParameterVO.getSid();
        // A given sid is used as it is, and an id is resolved only when the sid is 0. No check
        // here proves that a given sid belongs to the tenant; the service calls receive the tenant
        // sid next to it.
        if (roleCatalogId == null && roleCatalogSid == 0) {
            throw new OperateException("roleCatalogId or roleCatalogSid is null");
        }

        if (roleCatalogSid == 0 && roleCatalogId != null) {
            roleCatalogSid = getCatalogSid(roleCatalogId, tenantSid);
        }
        return roleCatalogSid;
    }

    @Transactional(readOnly = true, rollbackFor = Exception.class)
    @PostMapping(value = "/catalog")
    public ResponseEntity<?> getRoleCatalog(
            @RequestAttribute(name = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        long tenantSid = authoredUser.getTenantSid();

        // Lists all catalogs of the caller's tenant inside a read-only transaction.
        List<RoleCatalogQueryResuleVO> roleCatalogQueryResuleVOS = roleCatalogQueryService
                .getByTenantSid(tenantSid);
        return ResponseEntity.ok(roleCatalogQueryResuleVOS);
    }

    @Transactional(readOnly = true, rollbackFor = Exception.class)
    @PostMapping(value = "/catalog/query")
    public ResponseEntity<?> getRoleByCatalog(@RequestBody RequestParameterVO requestParameterVO,
            @RequestAttribute(name = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        long roleCatalogSid = getRoleCatalogSid(requestParameterVO, authoredUser);
        // An unknown catalog sid reaches the query unchanged, so its result depends on the query
        // service.
        List<RoleQueryResultVO> roleQueryResultVOS = roleQueryService
                .getRoleQueryResultVosByCatalogSid(authoredUser.getTenantSid(), roleCatalogSid);
        return ResponseEntity.ok(roleQueryResultVOS);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/disable")
    public ResponseEntity<?> disableRole(@RequestBody RequestParameterVO requestParameterVO,
            @RequestAttribute(name = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long roleSid = getRoleSid(requestParameterVO, authoredUser);

        // Disabling goes through RoleService, while enableRole calls the CRUD service directly.
        roleService.disableRole(roleSid, authoredUser.getTenantSid());

        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * Resolves the same way as getRoleCatalogSid: a nonzero sid is used directly, and otherwise
     * the id is looked up in the tenant.
     */
    private long getRoleSid(@RequestBody RequestParameterVO requestParameterVO, @RequestAttribute(name = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long tenantSid = authoredUser.getTenantSid();
        String roleId = requestParameterVO.getId();
        long roleSid = requestParameterVO.getSid();
        if (roleId == null && roleSid == 0) {
            throw new OperateException("roleId or roleSid is null");
        }

        if (roleSid == 0 && roleId != null) {
            roleSid = getRoleSid(roleId, tenantSid);
        }
        return roleSid;
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/enable")
    public ResponseEntity<?> enableRole(@RequestBody RequestParameterVO requestParameterVO,
            @RequestAttribute(name = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long roleSid = getRoleSid(requestParameterVO, authoredUser);

        roleCrudService.enable(roleSid, authoredUser.getTenantSid());

        return ResponseEntity.ok(HttpStatus.OK);
    }

    @Transactional(readOnly = true, rollbackFor = Exception.class)
    @PostMapping(value = "/query/cascade")
    public ResponseEntity<?> getCatalogRoleCascade(@RequestAttribute(name = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // Builds the catalog-to-role tree for the tenant and wraps it in an explicit 200 response.
        RoleCatalogResultVO roleCatalogResultVO = roleCatalogQueryService
                .getRoleCatalogResultVO(authoredUser.getTenantSid());
        return new ResponseEntity<>(roleCatalogResultVO, HttpStatus.OK);
    }

    /**
     * Returns 0 for a null id and throws OperateException when the id fails checkId or matches no
     * role in the tenant.
     */
    private long getRoleSid(String roleId,long tenantSid) {
        long sid = 0;
        if(roleId != null){
            if (!StringUtil.checkId(roleId)) {
                throw new OperateException("roleId填写错误");
            }
            Role role = roleCrudService.findByTenantSidAndId(tenantSid,roleId);
            if(role == null){
                throw new OperateException("没有" + roleId + "角色分类");
            }
            sid = role.getSid();
        }

        return sid;
    }

    @PostMapping("/batch/replace")
    public StdData<?> batchReplaceRole(@Validated @RequestBody BatchReplaceVO vo) {
        // Not transactional here, so any atomicity of the batch comes from RoleService. The reply
        // is the standard StdData success wrapper.
        roleService.batchReplaceRole(vo, UserUtils.getTenantSid());
        return StdData.ok().build();
    }

}
