package com.drarenor.dap.middleware.iam.service.permission;

import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ConditionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ModuleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.ModulePolicy;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionPolicy;
import com.drarenor.dap.middleware.iam.domain.permission.v2.CacAuthResult;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ActionNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.ModuleNode;
import com.drarenor.dap.middleware.iam.domain.sys.tree.SysNode;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * There are two filterByAuth forms. One works from a CalcUser and returns a CacAuthResult. The
 * other works from a tenant sid, returns nothing and takes the app with its module, action and
 * condition lists.
 */
public interface AuthActionService {

    SysNode getSysData(CalcUser calcUser);

    List<PermissionPolicy> getActionPermissions(CalcUser calcUser, boolean admin, Map<Long, TargetAction> allowActionMap, List<ActionNode> actions);

    List<ModulePolicy> getModulePermissions(CalcUser calcUser, boolean admin, Set<Long> moduleSids, List<ModuleNode> modules);

    CacAuthResult filterByAuth(CalcUser calcUser, SysNode sysData);

    void filterByAuth(long tenantSid, SysQueryResultVO app, List<ModuleQueryResultVO> modules, List<ActionQueryResultVO> actions, List<ConditionQueryResultVO> conditions);
}
