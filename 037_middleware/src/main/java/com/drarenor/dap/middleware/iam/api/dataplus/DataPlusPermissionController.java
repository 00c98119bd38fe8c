/*
 * Read-only endpoints that collect, for one user, the condition permissions or data-plus
 * permissions granted directly to that user and to each of the user's roles on one resource,
 * within the caller's tenant. Both endpoints look the user up by id and fail with USER_NOT_EXIST
 * if it is absent. They add the user's own entry first, then one entry per role, and tag each
 * entry with the readable user id or role id so callers can tell them apart. Roles with nothing
 * found are left out of the list.
 */
package com.drarenor.dap.middleware.iam.api.dataplus;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusOperationUnitVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.OperationUnitTargetEnum;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceConditionPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceDataPlusPermission;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.request.UserConditionPlusRequest;
import com.drarenor.dap.middleware.iam.domain.request.UserDataPlusRequest;
import com.drarenor.dap.middleware.iam.domain.roleuser.UserRoleListVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusPolicyCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/permission")
public class DataPlusPermissionController {
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private UserInRoleCrudService userInRoleCrudService;
    @Autowired
    private DataPlusPolicyCrudService dataPlusPolicyCrudService;

    /**
     * 查询用户和角色的条件授权
     *
     */
    @GetMapping("/user/condition/plus")
    public StdData<?> conditionPlus(UserConditionPlusRequest body,
                                    @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser) {
        // The user is found by id alone; the tenant used for the policy queries below comes from
        // the caller, not from the user.
        User user = userCrudService.findById(body.getUserId());
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, body.getUserId());
        }
        List<ResourceConditionPermission> permissions = new ArrayList<>();
        // A condition is keyed by tenant, target type, target sid and resource id; null means no
        // condition is set for the user itself.
        ResourceConditionPermission userCondition = dataPlusPolicyCrudService.findCondition(authoredUser.getTenantSid(),
                TargetType.user, user.getSid(), body.getResourceId());
        if (userCondition != null) {
            // The target id is replaced with the user's string id so the response does not expose
            // only the internal sid.
            userCondition.setTargetId(user.getId());
            permissions.add(userCondition);
        }
        List<UserRoleListVO> userRoles = userInRoleCrudService.findRoleByUserSid(authoredUser.getTenantSid(), user.getSid(), true);
        // Each role adds at most one entry, e.g. a user with its own condition and two roles, one
        // of which has a condition, yields two entries with the user's first.
        for (UserRoleListVO userRole : userRoles) {
            ResourceConditionPermission roleCondition = dataPlusPolicyCrudService.findCondition(authoredUser.getTenantSid(),
                    TargetType.role, userRole.getRoleSid(), body.getResourceId());
            if (roleCondition != null) {
                roleCondition.setTargetId(userRole.getRoleId());
                permissions.add(roleCondition);
            }
        }

        return StdData.ok(permissions);
    }


    /**
     * 查询用户和角色的数据授权
     *
     */
    @GetMapping("/user/data/plus")
    public StdData<?> dataPlus(UserDataPlusRequest body,
                               @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser) {
        User user = userCrudService.findById(body.getUserId());
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, body.getUserId());
        }
        List<ResourceDataPlusPermission> permissions = new ArrayList<>();
        // The fifth argument is true here, while DataPlusPolicyController.find passes false for
        // the same lookup.
        DataPlusPermission userDataPlus = dataPlusPolicyCrudService.findDetail(authoredUser.getTenantSid(),
                TargetType.user.name(), user.getSid(), body.getResourceId(), true);
        if (userDataPlus != null) {
            // The user entry copies only dept data and operation units from the detail; the role
            // entries below also copy data filters, edit limits and field filters.
            ResourceDataPlusPermission userDataPlusPermission = new ResourceDataPlusPermission();
            userDataPlusPermission.setType(TargetType.user.name());
            userDataPlusPermission.setTargetId(user.getId());
            userDataPlusPermission.setResourceId(body.getResourceId());
            userDataPlusPermission.setDeptData(userDataPlus.getDeptData());
            userDataPlusPermission.setOperationUnits(userDataPlus.getOperationUnits());
            permissions.add(userDataPlusPermission);
        }

        List<UserRoleListVO> userRoles = userInRoleCrudService.findRoleByUserSid(authoredUser.getTenantSid(), user.getSid(), true);
        for (UserRoleListVO userRole : userRoles) {
            // The role entry is built before anything is found and is kept only if the check
            // further down passes.
            ResourceDataPlusPermission roleDataPlusPermission = new ResourceDataPlusPermission();
            roleDataPlusPermission.setType(TargetType.role.name());
            roleDataPlusPermission.setTargetId(userRole.getRoleId());
            roleDataPlusPermission.setResourceId(body.getResourceId());

            DataPlusPermission roleDataPlus = dataPlusPolicyCrudService.findDetail(authoredUser.getTenantSid(),
                    TargetType.role.name(), userRole.getRoleSid(), body.getResourceId(), true);
            if (roleDataPlus != null) {
                roleDataPlusPermission.setDeptData(roleDataPlus.getDeptData());
                roleDataPlusPermission.setDataFilters(roleDataPlus.getDataFilters());
                roleDataPlusPermission.setEditLimits(roleDataPlus.getEditLimits());
                roleDataPlusPermission.setFieldFilters(roleDataPlus.getFieldFilters());
            }
            // Operation units are looked up under USER_ROLE with the sid of the user-role link
            // (userRole.getSid()), not the role sid.
            List<DataPlusOperationUnitVO> operationUnits = dataPlusPolicyCrudService.findOperationUnits(
                    OperationUnitTargetEnum.USER_ROLE, userRole.getSid(), true);

            roleDataPlusPermission.setOperationUnits(operationUnits);
            // An entry is kept when the detail exists or the operation unit list is not null, so a
            // non-null empty list alone still keeps a role entry.
            if (roleDataPlus != null || operationUnits != null) {
                permissions.add(roleDataPlusPermission);
            }
        }

        return StdData.ok(permissions);
    }

}
