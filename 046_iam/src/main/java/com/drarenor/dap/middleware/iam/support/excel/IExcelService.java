package com.drarenor.dap.middleware.iam.support.excel;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.policy.ConsolePolicyExportScopeVO;
import com.drarenor.dap.middleware.iam.domain.policy.ConsolePolicyExportVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantQueryInvitedCondition;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingVO;

import java.io.File;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IExcelService {

    /**
     * Writes into the response and returns nothing; the exports below hand back a File or String
     * instead.
     */
    void exportUserWechat(Long tenantSid, HttpServletResponse response);

    File exportUserInfo(Long tenantSid);

    File exportUserOrgInfo(Long tenantSid);

    File exportUserRoleInfo(Long tenantSid);

    ImportExcelResultVO importUserWechat(String fileId, AuthoredUser authoredUser);

    ImportExcelResultVO importUserJoinTenant(String tenantId, String fileId);

    /**
     * Takes tenantSid as a primitive, so a tenant must be given.
     */
    String exportUserMapping(long tenantSid, UserMappingVO userMappingVO);

    ImportExcelResultVO importUserMapping(String fileId);

    String exportCard(UserInTenantVO body);

    ImportExcelResultVO importCard(String fileId);

    ImportExcelResultVO batchUpdateTenants(String fileId);

    /**
     * Returns the export rows rather than a file.
     */
    List<ConsolePolicyExportVO> genPolicyExportData(ConsolePolicyExportScopeVO input);

    /**
     * Also writes into the response.
     */
    void exportInvited(TenantQueryInvitedCondition condition, HttpServletRequest httpServletRequest, HttpServletResponse response);
}
