/*
 * Exposes HTTP endpoints that read and change which users hold which roles, always resolving roles
 * inside the tenant of the authenticated caller. Most handlers follow the same path: check the
 * required ids, load the role with roleCrudService.findByTenantSidAndId or the user with
 * userCrudService.findById, then hand the internal sids to UserInRoleService for writes or
 * UserInRoleQueryService for reads. The caller's identity arrives as request attributes filled in
 * before the handler runs. Write handlers run in one transaction, so an exception thrown partway
 * through undoes earlier writes from the same request. Role id "superadmin" gets extra checks on
 * adding and removing members.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.core.codec.Base64;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.BatchQueryUserInRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.BatchQueryUserInRoleVO;
import com.drarenor.dap.middleware.iam.domain.user.RoleInUserInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInOrgVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInRoleInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.repository.UserInTenantRepository;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserQueryService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 关联关系相关接口
 */
@RestController
@RequestMapping("/api/iam/v2/association")
public class AssociationController {

    /**
     * Injected collaborators; the controller keeps no other state, so every request works only
     * through these services and the request attributes.
     */
    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private UserInRoleQueryService userInRoleQueryService;

    @Autowired
    private UserInRoleService userInRoleService;

    /**
     * Used only when adding users to a role, to confirm each user belongs to the caller's tenant
     * before assigning.
     */
    @Autowired
    private UserInTenantRepository userInTenantRepository;

    @Autowired
    private UserQueryService userQueryService;
    
    /**
     * Used only by the simple-info lookup, when a request asks for tenants other than the caller's
     * own.
     */
    @Autowired
    private AuthValidateService authValidateService;

    /**
     * 添加或更新用户拥有的角色列表
     *
     * @param body
     * @param authoredUser
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/updaterole")
    public ResponseEntity<?> updateRoleInUser(@RequestBody RoleInUserInfoVO body,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Assert.notNull throws IllegalArgumentException, which leaves the transaction to roll
        // back and rejects the request before any lookup.
        Assert.notNull(body.getUserId(), "用户Id不能为空！");
        Assert.notNull(body.getRoleIds(), "角色Id列表不能为空！");
        // Users are looked up by their public id alone; the tenant comes only from the caller when
        // the roles are written below.
        User user = userCrudService.findById(body.getUserId());
        Assert.notNull(user, String.format("该角色[%s]不存在！", body.getUserId()));

        // Passes the caller's tenant sid, the user's internal sid and the role id list unchanged;
        // how that list is merged with existing roles is decided inside the service.
        userInRoleService.updateUserInRoleByUser(authoredUser.getTenantSid(), user.getSid(), body.getRoleIds());

        return new ResponseEntity<>(HttpStatus.OK);
    }
    
    /**
     * 添加或更新用户拥有的角色列表
     *
     * @param body
     * @param authoredUser
     * @return
     */
    @Transactional
    @PostMapping(value = "/user/updaterole/action")
    public ResponseEntity<?> updateUserRoles(@RequestBody RoleInUserInfoVO body,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Same checks as the plain update, but this handler's @Transactional has no rollbackFor,
        // so by Spring's default it rolls back only on unchecked exceptions and errors.
        Assert.notNull(body.getUserId(), "用户Id不能为空！");
        Assert.notNull(body.getRoleIds(), "角色Id列表不能为空！");
        User user = userCrudService.findById(body.getUserId());
        Assert.notNull(user, String.format("该角色[%s]不存在！", body.getUserId()));

        // Passes the whole request body, so the service can read whatever action data the body
        // carries beyond user id and role ids.
        userInRoleService.updateRoleByUserWithAction(authoredUser.getTenantSid(), user.getSid(), body);

        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 查询角色拥有的用户列表
     *
     * @param body
     * @param authoredUser
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/userinrole")
    public ResponseEntity<?> getUserInRole(@RequestBody UserInRoleInfoVO body,
                                           @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        Assert.notNull(body.getRoleId(), "角色Id不能为空！");

        // Looking the role up by tenant sid and role id means a role id from another tenant is
        // treated as not found.
        Role role = roleCrudService.findByTenantSidAndId(authoredUser.getTenantSid(), body.getRoleId());
        if (role == null) {
            // The message arguments are the requested role id and the caller's tenant id, in that
            // order.
            throw new BusinessException(I18nError.ASSOCIATION_NOT_EXISTED, new Object[]{body.getRoleId(), authoredUser.getTenantId()});
        }

        // Uses the role's own tenant sid; the status filter comes from the body and is passed on
        // even when the client left it unset.
        List<User> users = userInRoleQueryService.queryUsersInRole(role.getTenantSid(), role.getSid(), body.getStatus());
        return new ResponseEntity<>(users, HttpStatus.OK);
    }

    /**
     * 分页查询角色拥有的用户列表
     * 
     * @param roleId
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @param params
     * @param authoredUser
     * @return
     */
    @GetMapping(value = "/userinrole/list")
    public ResponseEntity<?> getUserPageInRole(@RequestParam String roleId,
                                               @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                               @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                               @RequestParam(name = "orderBy", defaultValue = "u.id") String orderBy,
                                               @RequestParam(name = "params", required = false) String params,
                                               @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Spring already rejects a request without roleId because the parameter is required, so
        // this assertion mainly guards an explicit null.
        Assert.notNull(roleId, "角色Id不能为空！");

        Role role = roleCrudService.findByTenantSidAndId(authoredUser.getTenantSid(), roleId);
        if (role == null) {
            throw new BusinessException(I18nError.ASSOCIATION_NOT_EXISTED, new Object[]{roleId, authoredUser.getTenantId()});
        }

        // Starts with an empty filter so a missing or empty params string still queries the whole
        // role.
        UserInRoleInfoVO dto = new UserInRoleInfoVO();
        if (StringUtils.hasLength(params)) {
            try {
                // params carries JSON text for the same UserInRoleInfoVO type used by the POST
                // endpoints; text that cannot be parsed becomes PARAM_ERROR instead of a server
                // error.
                dto = JsonUtils.createObjectMapper().readValue(params, UserInRoleInfoVO.class);
            }catch(IOException e){
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
        }
        // This service takes the role sid first and the tenant sid second, the reverse of
        // queryUsersInRole; page number, size and the default ordering u.id are passed through
        // unchanged.
        List<UserInfoVO> users = userInRoleQueryService.queryUserListInRole(role.getSid(),
                authoredUser.getTenantSid(), dto, pageNum, pageSize, orderBy);
        // PageSerializable takes the total from a PageHelper Page when the service returns one,
        // otherwise the total is just the list size.
        return new ResponseEntity<>(new PageSerializable<>(users), HttpStatus.OK);
    }
    
    /**
     * 查询角色下的用户列表（模糊查询姓名）
     */
    @PostMapping(value = "/userinrole/username")
    public ResponseEntity<?> queryUserByRoleSidUserName(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user, @RequestBody UserInOrgVO vo) {
        // Rejects callers whose tenant sid is zero or negative; the role sid is taken straight
        // from the body, with no role lookup, so no not-found error is raised here.
        Assert.isTrue(user.getTenantSid() > 0, "当前登陆用户必须携带租户信息！");
    	List<UserInfoVO> users = userInRoleQueryService.queryUserListInRoleUserName(vo.getRoleSid(),user.getTenantSid(), vo.getUserName());
        return new ResponseEntity<>(users, HttpStatus.OK);
    }

    /**
     * 在角色中删除用户
     *
     * @param body
     * @param authoredUser
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/role/removeusers")
    public ResponseEntity<?> removeUsersInRole(@RequestBody UserInRoleInfoVO body,
                                               @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                               @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
        Assert.notNull(body.getRoleId(), "角色Id不能为空！");

        Role role = roleCrudService.findByTenantSidAndId(authoredUser.getTenantSid(), body.getRoleId());
        if (role == null) {
            throw new BusinessException(I18nError.ASSOCIATION_NOT_EXISTED, new Object[]{body.getRoleId(), authoredUser.getTenantId()});
        }

        // Collects internal sids so the service deletes by sid instead of by public user id.
        List<Long> userSids = new ArrayList<>();
        List<String> userIds = body.getUserIds();
        // An empty id list removes nothing and still answers 200.
        if (!userIds.isEmpty()) {
            // Every id must resolve; the first unknown id aborts with ERROR_21001 before any
            // deletion takes place.
            userIds.forEach(userId -> {
                User user = userCrudService.findById(userId);
                if (user == null) {
                    throw new BusinessException(I18nError.ERROR_21001, new Object[] { userId });
                }
                userSids.add(user.getSid());
            });
            
            // 超级管理员角色不能移除全部用户
            if ("superadmin".equals(body.getRoleId())) {
                // The body's status filter also limits which current members count toward the
                // remaining set.
                List<User> users = userInRoleQueryService.queryUsersInRole(role.getTenantSid(), role.getSid(), body.getStatus());
                List<Long> userSidCollect = users.stream().map(BaseEntity::getSid).collect(Collectors.toList());
                userSidCollect.removeAll(userSids);
                if (userSidCollect.isEmpty()) {
                    throw new BusinessException(I18nError.USER_ROLE_DELETE_ALL_ERROR, new Object[]{"superadmin"});
                }
            }
            
            // Reached only after every id resolved and the superadmin guard passed.
            userInRoleService.deleteUsersInRole(role.getSid(), userSids, role.getTenantSid());
        }
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 在角色中添加用户
     *
     * @param body
     * @param authoredUser
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/role/addusers")
    public ResponseEntity<?> addUsersInRole(@RequestBody UserInRoleInfoVO body,
                                            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                            @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
        Assert.notNull(body.getRoleId(), "角色Id不能为空！");

        Role role = roleCrudService.findByTenantSidAndId(authoredUser.getTenantSid(), body.getRoleId());
        if (role == null) {
            throw new BusinessException(I18nError.ASSOCIATION_NOT_EXISTED, new Object[]{body.getRoleId(), authoredUser.getTenantId()});
        }
        
        /* 
         * 如果是给超级管理员分配角色，判断当前用户是否拥有超级管理员
         *   - 未有，抛异常
         */
        if ("superadmin".equals(body.getRoleId())) {
            List<User> users = userInRoleQueryService.queryUsersInRole(role.getTenantSid(), role.getSid(), body.getStatus());
            List<Long> userSidCollect = users.stream().map(BaseEntity::getSid).collect(Collectors.toList());
            if (!userSidCollect.contains(authoredUser.getSid())) {
                throw new BusinessException(I18nError.USER_ROLE_NOT_SUPERADMIN_ADD_ERROR, new Object[]{authoredUser.getUserId(), "superadmin", "superadmin"});
            }
        }

        List<Long> userSids = new ArrayList<>();
        List<String> userIds = body.getUserIds();
        // An empty list is rejected here, unlike removal, and the message shows the list itself,
        // for example "用户[[]]不存在！".
        if (userIds.isEmpty()) {
            throw new BusinessException(String.format("用户[%s]不存在！", userIds));
        }
        // For each id: the user must exist and belong to the caller's tenant; users who already
        // hold the role are skipped, so repeating an add changes nothing.
        userIds.forEach(userId -> {
            User user = userCrudService.findById(userId);
            if (user == null) {
                throw new BusinessException(String.format("用户[%s]不存在！", userId));
            }
            if (!userInTenantRepository.existsByTenantSidAndUserSid(authoredUser.getTenantSid(), user.getSid())) {
                // The error arguments record the caller's name and id, the client IP, and the
                // request body as JSON encoded in Base64.
                throw new BusinessException(I18nError.IAM_USER_PERMISSION_COMMON_ERROR, new Object[]{UserUtils.getUserName(), UserUtils.getUserId(),
                        AppAuthContextHolder.getContext().getClientIP(), Base64.encode(JsonUtils.writeValue(body))});
            }
            // This lookup takes the role's public id, not its sid; a non-null result means the
            // user already holds the role.
            QueryRoleResultVO queryRoleResultVO = userInRoleQueryService.queryUserInRoleByUserAndRole(authoredUser.getTenantSid(), user.getSid(), role.getId());
            if (queryRoleResultVO == null) {
                userSids.add(user.getSid());
            }
        });
        // Can receive an empty list when every requested user already held the role.
        userInRoleService.addUsersInRole(role.getSid(), userSids, role.getTenantSid());

        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 查询当前未拥有该角色的用户列表
     *
     * @param body
     * @param authoredUser
     * @return
     */
    @PostMapping(value = "/usernotinrole")
    public ResponseEntity<?> getUserNotInRole(@RequestBody UserInRoleInfoVO body,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        Assert.notNull(body.getRoleId(), "角色Id不能为空！");

        // Unlike the member queries, this error takes only the role id as argument.
        Role role = roleCrudService.findByTenantSidAndId(authoredUser.getTenantSid(), body.getRoleId());
        if (role == null) {
            throw new BusinessException(I18nError.ASSOCIATION_ROLE_NOT_EXISTED, new Object[]{body.getRoleId()});
        }

        Assert.notNull(role, String.format("该角色[%s]不存在！", body.getRoleId()));
        // Uses the caller's tenant sid, so only users known to that tenant are considered.
        List<User> users = userInRoleQueryService.queryUserNotInRole(authoredUser.getTenantSid(), role.getSid(), body.getStatus());

        return new ResponseEntity<>(users, HttpStatus.OK);
    }

    /**
     * 查询当前未拥有该角色的用户分页列表
     *
     * @param body
     * @return
     */
    @PostMapping(value = "/usernotinrole/list")
    public ResponseEntity<?> getUserNotInRolePage(@RequestBody UserInRoleInfoVO body) {
        Assert.notNull(body.getRoleId(), "角色Id不能为空！");

        // No auth attribute is bound here; the tenant sid is read from UserUtils each time it is
        // needed.
        Role role = roleCrudService.findByTenantSidAndId(UserUtils.getTenantSid(), body.getRoleId());
        if (role == null) {
            throw new BusinessException(I18nError.ASSOCIATION_ROLE_NOT_EXISTED, new Object[]{body.getRoleId()});
        }

        Assert.notNull(role, String.format("该角色[%s]不存在！", body.getRoleId()));
        // The whole body goes to the service, which reads its own paging and filter fields from
        // it.
        PageSerializable<User> ret = userInRoleQueryService.queryUserNotInRolePage(UserUtils.getTenantSid(), role.getSid(), body);
        return new ResponseEntity<>(ret, HttpStatus.OK);
    }

    /**
     * 更新角色拥有的用户列表
     *
     * @param body
     * @param authoredUser
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/role/updateuser")
    public ResponseEntity<?> updateUserInRole(@RequestBody UserInRoleInfoVO body,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        Assert.notNull(body.getRoleId(), "角色Id不能为空！");
        Assert.notNull(body.getUserIds(), "用户Id列表不能为空！");

        // The role id must pass StringUtil.checkUserId's format check; a failure is an
        // IllegalArgumentException, not a BusinessException.
        if (!StringUtil.checkUserId(body.getRoleId())) {
            throw new IllegalArgumentException("角色Id不规范！");
        }

        Role role = roleCrudService.findByTenantSidAndId(authoredUser.getTenantSid(), body.getRoleId());
        if (role == null) {
            throw new BusinessException(I18nError.ASSOCIATION_ROLE_NOT_EXISTED, new Object[]{body.getRoleId()});
        }

        List<User> users = new ArrayList<>();
        // Unknown user ids are dropped without error, unlike add and remove, so a list of only
        // unknown ids hands an empty list to the service.
        for (String userId : body.getUserIds()) {
            User user = userCrudService.findById(userId);
            if (user != null) {
                users.add(user);
            }
        }

        // Passes full User entities instead of sids, and the caller's tenant sid instead of the
        // role's.
        userInRoleService.updateUserInRole(authoredUser.getTenantSid(), role.getSid(), users);

        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 删除在用户下的所有角色
     *
     * @param body
     * @param authoredUser
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/user/removerole")
    public ResponseEntity<?> removeRoleInUser(@RequestBody RoleInUserInfoVO body,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        Assert.notNull(body.getUserId(), "角色Id不能为空！");

        // A missing user is reported with ERROR_21001 and the requested id.
        User user = userCrudService.findById(body.getUserId());
        if (user == null) {
            throw new BusinessException(I18nError.ERROR_21001, new Object[]{body.getUserId()});
        }

        // Clears every role the user holds in the caller's tenant; other tenants are not passed
        // in.
        userInRoleService.deleteRoleInUser(authoredUser.getTenantSid(), user.getSid());

        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 删除在此角色下的所有用户
     *
     * @param body
     * @param authoredUser
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "role/removeuser")
    public ResponseEntity<?> removeUserInRole(@RequestBody UserInRoleInfoVO body,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                              @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
        Assert.notNull(body.getRoleId(), "角色Id不能为空！");

        Role role = roleCrudService.findByTenantSidAndId(authoredUser.getTenantSid(), body.getRoleId());
        // A missing role surfaces as IllegalArgumentException from Assert, not as a
        // BusinessException.
        Assert.notNull(role, String.format("该角色[%s]不存在！", body.getRoleId()));

        // Also passes the calling application's id from the auth-app attribute, in addition to
        // role sid and tenant sid.
        userInRoleService.deleteUserInRole(role.getSid(), authoredUser.getTenantSid(), sys.getId());
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * 通过角色Id，获得用户简要信息，用户Id和名字
     *
     * @param body
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/userinrole/simple")
    public ResponseEntity<?> getUserSimpleInfoInRole(@RequestBody UserInRoleInfoVO body,
                                                     @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        Assert.notNull(body.getRoleId(), "角色Id不能为空！");
        // An empty tenant list defaults to the caller's own tenant by adding to the body's list,
        // so that list must exist and accept additions.
        if (body.getTenantIds().isEmpty()) {
            Assert.notNull(authoredUser.getTenantId(), "当前登录用户没有租户信息！");
            body.getTenantIds().add(authoredUser.getTenantId());
        } else if (body.getTenantIds().size() == 1 && body.getTenantIds().contains(authoredUser.getTenantId())) {
            // 仅查询当前登录租户，无需额外校验权限
        } else {
            // Any other tenant list, for example ["A", "B"] from a caller in A, needs the calling
            // system to hold POST permission on this path as a Sys target.
            if (!authValidateService.checkAccessPermission(TargetType.Sys.name(), "POST",
                    "/api/iam/v2/association/userinrole/simple", UserUtils.getSysId())) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
        }

        // The body, possibly with the default tenant added, decides the tenants and role queried.
        return new ResponseEntity<>(userQueryService.queryUserInfosInRole(body), HttpStatus.OK);
    }

    /**
     * 批量查询角色被分配给用户的情况
     * @param body
     * @param authoredUser
     * @return
     */
    @PostMapping(value = "/userinrole/list/simple")
    public StdData<?> batchGetUserSimpleInfoInRole(@RequestBody @Valid BatchQueryUserInRoleVO body,
                                                   @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        //调用接口查询每个角色对应的用户
        List<QueryRoleResultVO>userInRoleList=userInRoleQueryService.batchQueryUserInRole(authoredUser.getTenantSid(),body.getRoleSids());
        //按照角色sid分组
        Map<Long,List<QueryRoleResultVO>> userInRoleMap=Optional.ofNullable(userInRoleList).orElse(Collections.emptyList())
                .stream().collect(Collectors.groupingBy(QueryRoleResultVO::getSid));
        //封装结果列表返回给前端
        List<BatchQueryUserInRoleResultVO> resultList=userInRoleMap.entrySet().stream().map(
                e->{
                    // Runs once per role sid found in the returned rows; a null result from the
                    // service counts as empty. Roles with no assigned users give no entry, and
                    // groupingBy builds a HashMap, so output order does not follow the requested
                    // order.
                    BatchQueryUserInRoleResultVO resultVO=new BatchQueryUserInRoleResultVO();
                    resultVO.setRoleSid(e.getKey());
                    // Each row is flattened into a UserSimpleVO holding only sid, id, name and
                    // status.
                    resultVO.setUsers(e.getValue().stream().map(u->{
                        UserSimpleVO user=new UserSimpleVO();
                        user.setSid(u.getUserSid());
                        user.setId(u.getUserId());
                        user.setName(u.getUserName());
                        user.setStatus(u.getUserStatus());
                        return user;
                    }).collect(Collectors.toList()));
                    return resultVO;
                }
        ).collect(Collectors.toList());
        // Unlike the other handlers, the result is wrapped in StdData instead of a ResponseEntity.
        return StdData.ok(resultList);
    }
}
