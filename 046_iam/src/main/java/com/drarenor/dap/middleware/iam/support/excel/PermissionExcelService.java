package com.drarenor.dap.middleware.iam.support.excel;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.iam.domain.permission.AllPermissionQueryResult;
import com.drarenor.dap.middleware.iam.domain.permission.AllPermissionQueryVO;
import com.drarenor.dap.middleware.iam.domain.policy.ConsolePolicyExportScopeVO;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import java.util.List;
import javax.servlet.http.HttpServletResponse;

public interface PermissionExcelService {

    List<AllPermissionQueryResult> getAllPermissionDetails(AllPermissionQueryVO input, IamAuthoredUser authoredUser, AuthoredSys sys);

    void getPermissionExcels(AllPermissionQueryVO input, IamAuthoredUser authoredUser, AuthoredSys sys, HttpServletResponse response) throws Exception;

    void exportAllPermission(AllPermissionQueryVO input,IamAuthoredUser user);

    void exportAllPermissionV2(ConsolePolicyExportScopeVO input);

    String exportPermission(ConsolePolicyExportScopeVO input) throws Exception;

    void cancelExportTask(Long sid);
}
