package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.iam.domain.CommonVO;
import com.drarenor.dap.middleware.iam.domain.tenant.CopyAppAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.QueryWechatTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthQueryVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantBatchAuthVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCopyCountVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCopyVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantDoubleCheckVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantIdDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMiswsDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserStatusResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.github.pagehelper.PageSerializable;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

/**
 * Tenant-wide actions: confirm, delete and copy tenants, copy roles and app authorizations, and
 * remove or disable users.
 */
public interface TenantService {

    void confirm(long tenantSid);

    void delete(Tenant tenant);

    /**
     * Copies from the source tenant into the given tenant and returns a Long.
     */
    Long copy(Tenant sourceTenant, Tenant tenant);

    void authApp(UserConditionVO userConditionVO);

    TenantCopyCountVO copyTenantBasicData(TenantCopyVO vo);

    /**
     * Returns roles keyed by Long. The org and user maps are passed in, roleIdFilter narrows the
     * roles, and two flags control the org check and copying users in roles.
     */
    Map<Long, Role> copyRole(Long sourceTenantSid, Long tenantSid, Map<Long, Org> orgMap, Map<Long, User> userMap, List<String> roleIdFilter, boolean checkOrgExist, boolean copyUserInRole);

    List<TenantAuthVO> getTenantAuthsInDate(TenantAuthDTO tenantAuthDTO);

    List<TenantMiswsDTO> getTenantMiswsInfoList(TenantMiswsDTO tenantMiswsDTO);

    void copyAuthFromSourceApp(CopyAppAuthVO copyAppAuthVO);

    /**
     * The inside flag is a boxed Boolean and may be null.
     */
    void addOrDeleteAuth(CopyAppAuthVO copyAppAuthVO, Boolean inside);

    void disqualifyTenantISV(Long sid);

    Map<String, Object> checkUserAuth(String tenantId, String email, Integer type, String appId);

    List<TenantAuthQueryResultVO> getTenantAuth(TenantAuthQueryVO vo);

    List<CommonVO> querySameCustomer(String tenantId);

    PageSerializable<Tenant> findWechatTenant(QueryWechatTenantVO queryWechatTenantVO);

    /**
     * Both batch calls return an int count for the same filter object.
     */
    int batchAuthCacBy(TenantBatchAuthVO vo);

    int queryAuthCacCountBy(TenantBatchAuthVO vo);

    void modTenantDoubleCheck(TenantDoubleCheckVO vo);

    /**
     * Takes the tenant by both sid and id, along with a token.
     */
    void delUserFromTenant(long tenantSid, long userSid, String tenantId, String token);

    void disableUser(long tenantSid, @NotNull User user);

    UserStatusResultVO checkEmp(String userId);

    void updateTenantId(TenantIdDTO req);
}
