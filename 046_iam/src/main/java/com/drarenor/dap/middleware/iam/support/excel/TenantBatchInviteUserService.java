/*
 * Declares two batch user operations. Each takes the acting authenticated user, a file name and an
 * easy-access registration flag, and returns an import result; the enterprise-user import also
 * takes an update mode.
 */
package com.drarenor.dap.middleware.iam.support.excel;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.constant.enums.UpdateModeEnum;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;

/**
 * <b>描述:</b><br>
 * 批量注册用户<br>
 */
public interface TenantBatchInviteUserService {

    ImportExcelResultVO batchInvitedUser(AuthoredUser authoredUser, String fileName, boolean registerEasyAccess);

    /**
     * 批量导入企业租户用户
     */
    ImportExcelResultVO batchImportEnterpriseUser(AuthoredUser authoredUser, String fileName, boolean registerEasyAccess, UpdateModeEnum updateModeEnum);

}
