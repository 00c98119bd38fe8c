/*
 * Declares the steps of importing data into a tenant: creating or updating the tenant, assigning
 * tenant and user roles, and setting a default organization. It also covers mapping users,
 * importing DingTalk users and binding employees. Several steps return or take the Tenant, so a
 * caller can create or update a tenant first and then pass it to the role, organization and
 * DingTalk steps.
 */
package com.drarenor.dap.middleware.iam.support.initialize;

import com.drarenor.dap.middleware.iam.domain.escloud.vo.MappingInfo;
import com.drarenor.dap.middleware.iam.domain.escloud.vo.UserImportInfo;
import com.drarenor.dap.middleware.iam.domain.role.RoleInfo;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.user.DingTalkImportInfo;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.CountResultVO;

import java.util.List;

public interface ImportDataService {
    Tenant synDataFromDefaultTenant(UserImportInfo importInfo, User user);

    Tenant createTenant(TenantVO tenant, TenantCertification cer, User user);

    Tenant updateTenant(String userToken, String tenantId, User user);

    /**
     * newTenant is a Boolean object, so callers can pass null as well as true or false. bindEmps
     * takes the same kind of flag.
     */
    void updateTenantRoles(Tenant tenant, List<RoleInfo> roleList, Boolean newTenant, String appKey);

    void updateUserRoles(Tenant tenant, User user, List<RoleInfo> roleList);

    void updateDrarenorDefaultOrg(Tenant tenant, User user, String language);

    void updateUserMapping(Long sysSid, Long targetTenantSid, String sourceTenantId, List<MappingInfo> mappingInfoList);


    DingTalkImportInfo importDingTalk(DingTalkImportInfo importInfo);

    CountResultVO importDingTalkUser(DingTalkImportInfo importInfo, Tenant tenant);

    void bindEmps(DingTalkImportInfo importInfo, Tenant tenant, Boolean newTenant);

    void syncUserMetadataForLine(String tenantId, List<UserMappingQueryResultVO> mappingInfoList);

}
