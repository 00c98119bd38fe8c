package com.drarenor.dap.middleware.iam.service.permission;

import com.drarenor.dap.middleware.iam.domain.datapolicy.DataTargetVO;
import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.DataPermission;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionPolicy;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;
import com.drarenor.dap.middleware.iam.domain.permission.UserFunPermission;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionResult;
import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuEffect;
import com.drarenor.dap.middleware.iam.domain.sys.tree.SysNode;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import java.util.List;
import java.util.Map;

/**
 * getDataPermission comes in two forms: one from a DataTargetVO and one from raw tenant, user, app
 * and action sids. getDataPermissionRow returns untyped rows.
 */
public interface AuthService {

    UserPermissionResult getUserPermission(CalcUser calcUser, SysNode sysData);

    List<PermissionPolicy> fillAction(CalcUser calcUser, SysNode sysData, UserPermissionResult result, MenuEffect effect);

    UserFunPermission fillActionModule(CalcUser calcUser, SysNode sysData, UserPermissionResult result, MenuEffect effect);

    List<UserFunPermission> getUserPermissionBatch(List<String> userIds, List<String> sysIds, MenuEffect effect, IamAuthoredUser authoredUser);

    List<CalcUser> combineCalcUser(List<String> userIds, List<String> sysIds, IamAuthoredUser authoredUser);

    DataPermission getDataPermission(DataTargetVO input);

    DataPermission getDataPermission(long tenantSid, long userSid, long sysSid, long actionSid);

    List<Map> getDataPermissionRow(DataTargetVO input);

    List<PermissionUserRole> getDataPermissionRoles(DataTargetVO input);
}
