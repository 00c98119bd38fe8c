package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.UpdateModeEnum;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.tenant.InvitedUserVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;

import java.util.List;
import java.util.Map;

public interface UserInTenantOperationService {

    void applyJoinTenant(long userSid, Tenant tenant, String content, String dueDate);

    List<GeneralParametersVO> agreeTenantInvited(long userSid, long invitedHistorySid);

    void refuseTenantInvitation(long userSid, long invitedHistorySid);

    void exitTenant(Long tenantSid, User user);

    List<GeneralParametersVO> initializeUserData(Tenant tenant, User user, InvitedUserVO invitedUserDTO);

    List<GeneralParametersVO> initializeUserData(Tenant tenant, User user, List<GeneralParametersVO> roleList, List<GeneralParametersVO> orgList, List<GeneralParametersVO> appList,String wechat,Boolean tenantUserType);

    void updateWechat(Tenant tenant, User user, String wechat, String userToken);

    /**
     * This overload has the same arity as the one below. A call passing null in every position
     * where the two differ is ambiguous and will not compile.
     */
    List<GeneralParametersVO> initializeUserData(Tenant tenant, User user, List<GeneralParametersVO> roleList, List<GeneralParametersVO> orgList, List<GeneralParametersVO> appList, String wechat, String empId, Boolean tenantUserType);

    List<GeneralParametersVO> initializeUserData( Tenant tenant, User user, List<GeneralParametersVO> roleList, List<GeneralParametersVO> orgList, Map<String, AuthorizationResultVO> authorizationResultMap, List<GeneralParametersVO> appList, Boolean tenantUserType, UpdateModeEnum updateModeEnum);

    TenantVO bindingCurrentUserWithTenant(String customerId, Long userSid);

    I18nError operateUserInTenant(TenantAuthDTO tenantAuthDTO, Tenant tenant, User user);
}
