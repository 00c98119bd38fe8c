/*
 * REST endpoints that manage which users hold a role in the caller's tenant, and the operation
 * units attached to each such user-role association. save checks the role, then creates or updates
 * one association per submitted user and replaces their operation units. batchDel removes
 * associations and their units, modStatus changes association status in bulk, and list joins
 * associations with remote employee data and with their units. Operation units are linked to an
 * association by storing its sid as policySid with type USER_ROLE, and every query here uses that
 * pairing.
 */
package com.drarenor.dap.middleware.iam.api.dataplus;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusOperationUnitVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.OperationUnitTargetEnum;
import com.drarenor.dap.middleware.iam.domain.request.RoleUserDelRequest;
import com.drarenor.dap.middleware.iam.domain.request.RoleUserListRequest;
import com.drarenor.dap.middleware.iam.domain.request.RoleUserModStatusRequest;
import com.drarenor.dap.middleware.iam.domain.request.RoleUserSaveRequest;
import com.drarenor.dap.middleware.iam.domain.roleuser.RoleUserListVO;
import com.drarenor.dap.middleware.iam.domain.roleuser.RoleUserVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.DataPlusOperationUnit;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusOperationUnitCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 角色用户API
 */
@RestController
@RequestMapping("/api/iam/v2/role/user")
public class RoleUserController {

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private UserInRoleCrudService userInRoleCrudService;

    @Autowired
    private DataPlusOperationUnitCrudService dataPlusOperationUnitCrudService;

    /**
     * 保存
     */
    @Transactional
    @PostMapping("/save")
    public StdData<?> save(@RequestBody RoleUserSaveRequest body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The role is looked up with the caller's tenant sid as well as the role sid, and that
        // tenant sid is then stamped on every association and unit created below.
        Role role = roleCrudService.findByTenantSidAndSid(authoredUser.getTenantSid(), body.getRoleSid());
        if (role == null){
            throw new BusinessException(I18nError.ROLE_NOT_EXIST, body.getRoleSid());
        }

        // Only associations that already existed are recorded here, so only their old units are
        // deleted before reinsertion. Newly created associations just get their submitted units
        // inserted.
        List<Long> oldRoleUserSids = new ArrayList<>();
        List<DataPlusOperationUnit> operationUnits = new ArrayList<>();
        for (RoleUserVO roleUser : body.getUsers()) {
            // The user is fetched by sid alone, with no tenant in the lookup.
            User user = userCrudService.findBySid(roleUser.getUserSid());
            if (user == null) {
                // BusinessException is thrown from a method that declares no checked exceptions,
                // so it is unchecked. Under @Transactional, Spring's default rollback then undoes
                // associations already created earlier in this loop.
                throw new BusinessException(I18nError.USER_NOT_EXIST, roleUser.getUserSid());
            }

            // The lookup by tenant, user and role decides between creating a new association and
            // merging the request into the existing one.
            Association oldAssociation = userInRoleCrudService.findByUnionKey(role.getTenantSid(), user.getSid(), role.getSid());
            Association newAssociation;
            if (oldAssociation == null) {
                newAssociation = roleUser.toEntity();
                newAssociation.setTenantSid(role.getTenantSid());
                newAssociation.setRoleSid(role.getSid());
                userInRoleCrudService.create(newAssociation);
            } else {
                newAssociation = roleUser.toEntity(oldAssociation);
                oldRoleUserSids.add(newAssociation.getSid());
                userInRoleCrudService.update(oldAssociation);
            }

            // Each submitted unit is converted to an entity and stamped with the tenant, the
            // owning association's sid as policySid, and type USER_ROLE. The units are only
            // collected here, so a later failing user leaves nothing half-inserted.
            roleUser.getOperationUnits().stream()
                    .map(DataPlusOperationUnitVO::toEntity)
                    .forEach(operationUnit -> {
                        operationUnit.setTenantSid(role.getTenantSid());
                        operationUnit.setPolicySid(newAssociation.getSid());
                        operationUnit.setType(OperationUnitTargetEnum.USER_ROLE.name());
                        operationUnits.add(operationUnit);
                    });
        }
        // Delete must run before insert so an updated association ends with exactly the submitted
        // units. For example, if association 7 had units A and B and the request sends only C, A
        // and B are removed and C is inserted.
        dataPlusOperationUnitCrudService.deleteByPolicySids(OperationUnitTargetEnum.USER_ROLE.name(), oldRoleUserSids);
        dataPlusOperationUnitCrudService.insertAll(operationUnits);

        return StdData.ok().build();
    }

    /**
     * 批量删除
     */
    @Transactional
    @PostMapping("/batch/del")
    public StdData<?> batchDel(@RequestBody RoleUserDelRequest body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Only sids that resolve to an association in the caller's tenant are kept, so units
        // belonging to unknown or foreign sids are never deleted.
        List<Long> deletedSids = new ArrayList<>();
        for (Long sid: body.getSids()) {
            Association association = userInRoleCrudService.findBySidAndTenantSid(sid, authoredUser.getTenantSid());
            if (association != null) {
                // The row is removed through its tenant, user and role key taken from the found
                // association, not through the requested sid.
                userInRoleCrudService.deleteByUnionKey(authoredUser.getTenantSid(), association.getUserSid(), association.getRoleSid());
                deletedSids.add(sid);
            }
        }
        dataPlusOperationUnitCrudService.deleteByPolicySids(OperationUnitTargetEnum.USER_ROLE.name(), deletedSids);
        return StdData.ok().build();
    }

    /**
     * 修改用户状态
     */
    @PostMapping("/batch/mod/status")
    public StdData<?> modStatus(@RequestBody RoleUserModStatusRequest body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // An empty sid list or a missing status makes the call a no-op that still returns success.
        if (!CollectionUtils.isEmpty(body.getSids()) && body.getStatus() != null) {
            userInRoleCrudService.updateStatus(authoredUser.getTenantSid(), body.getStatus(), body.getSids());
        }
        return StdData.ok().build();
    }

    /**
     * 列表
     */
    @GetMapping("/list")
    public StdData<?> list(RoleUserListRequest body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        List<RoleUserListVO> users = userInRoleCrudService.findUserByRoleSid(authoredUser.getTenantSid(), body.getRoleSid());
        // Employee data for all listed users is fetched in one remote call, keyed by user id.
        List<EmpInfoVO> empInfos = remoteEocService.getEmpByUserIds(users.stream().map(RoleUserListVO::getUserId).collect(Collectors.toList()));
        // If the remote service returns two employees for one user id, the merge function keeps
        // the first instead of letting toMap throw.
        Map<String, EmpInfoVO> empMap = empInfos.stream().collect(Collectors.toMap(EmpInfoVO::getUserId, a -> a,(k1, k2) ->k1));

        List<Long> sids = users.stream().map(RoleUserListVO::getSid).collect(Collectors.toList());
        List<DataPlusOperationUnit> dataPlusOperationUnits = dataPlusOperationUnitCrudService.findByPolicySids(OperationUnitTargetEnum.USER_ROLE.name(), sids);
        // Units are grouped by policySid, which is the association sid, so each list entry can
        // pick up its own units.
        Map<Long, List<DataPlusOperationUnitVO>> map = dataPlusOperationUnits.stream()
                .map(DataPlusOperationUnitVO::new)
                .collect(Collectors.groupingBy(DataPlusOperationUnitVO::getPolicySid));

        users.forEach((user) -> {
                // An association with no units gets null here, not an empty list, because map.get
                // finds no key.
                user.setOperationUnits(map.get(user.getSid()));
                EmpInfoVO empInfo = empMap.get(user.getUserId());
                // Users without an employee record are still returned, with empId and empName left
                // unset.
                if (empInfo != null) {
                    user.setEmpId(empInfo.getId());
                    user.setEmpName(empInfo.getName());
                }
            }
        );
        return StdData.ok(users);
    }
}
